/*
 * Plain counterpart of PayResponse2, with content typed as PayInfo.
 */
package cn.caldetra.request.bean;

/**
 * 支付应答（明文）。
 */
public class PayResponse extends BasicResponse {

	private PayInfo content;

	public PayInfo getContent() {
		return content;
	}
}
