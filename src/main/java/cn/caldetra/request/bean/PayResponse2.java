/*
 * Encrypted counterpart of PayResponse; content must be decrypted to become a PayInfo.
 */
package cn.caldetra.request.bean;

/**
 * 支付应答，content 为加密后的 PayInfo。
 */
public class PayResponse2 extends BasicResponse {

	private String content;

	public String getContent() {
		return content;
	}
}
