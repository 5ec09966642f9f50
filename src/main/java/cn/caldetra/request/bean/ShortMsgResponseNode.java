/*
 * Read-only reply holding the reference number and token, which PayRequest has setters to carry
 * forward.
 */
package cn.caldetra.request.bean;

/**
 * 短信验证码应答内容。
 */
public class ShortMsgResponseNode {

	private String externalRefNumber;
	private String token;

	public String getExternalRefNumber() {
		return externalRefNumber;
	}

	public String getToken() {
		return token;
	}
}
