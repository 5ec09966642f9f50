/*
 * Plain counterpart of UnBindNodeResponse2, with content typed as UnBindResponseNode.
 */
package cn.caldetra.request.bean;

/**
 * 解绑应答（明文）。
 */
public class UnBindNodeResponse extends BasicResponse {

	private UnBindResponseNode content;

	public UnBindResponseNode getContent() {
		return content;
	}
}
