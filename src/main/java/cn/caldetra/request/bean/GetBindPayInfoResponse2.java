/*
 * Encrypted counterpart of GetBindPayInfoResponse; content must be decrypted before it becomes
 * cards.
 */
package cn.caldetra.request.bean;

/**
 * 已绑定卡列表应答，content 为加密后的 BindPayInfo 数组。
 */
public class GetBindPayInfoResponse2 extends BasicResponse {

	private String content;

	public String getContent() {
		return content;
	}
}
