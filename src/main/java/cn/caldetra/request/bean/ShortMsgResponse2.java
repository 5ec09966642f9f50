/*
 * Encrypted counterpart of ShortMsgResponse; decrypted content becomes a ShortMsgResponseNode.
 */
package cn.caldetra.request.bean;

/**
 * 短信验证码应答，content 为加密后的 ShortMsgResponseNode。
 */
public class ShortMsgResponse2 extends BasicResponse {

	private String content;

	public String getContent() {
		return content;
	}
}
