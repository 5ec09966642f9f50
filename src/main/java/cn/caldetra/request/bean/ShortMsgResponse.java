/*
 * Plain counterpart of ShortMsgResponse2, with content typed as ShortMsgResponseNode.
 */
package cn.caldetra.request.bean;

/**
 * 短信验证码应答（明文）。
 */
public class ShortMsgResponse extends BasicResponse {

	private ShortMsgResponseNode content;

	public ShortMsgResponseNode getContent() {
		return content;
	}
}
