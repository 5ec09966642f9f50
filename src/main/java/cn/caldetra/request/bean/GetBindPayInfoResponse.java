/*
 * Plain counterpart of GetBindPayInfoResponse2, with content already typed as an array.
 */
package cn.caldetra.request.bean;

/**
 * 已绑定卡列表应答（明文）。
 */
public class GetBindPayInfoResponse extends BasicResponse {

	private BindPayInfo[] content;

	public BindPayInfo[] getContent() {
		return content;
	}
}
