/*
 * Encrypted counterpart of UnBindNodeResponse; decrypted content becomes an UnBindResponseNode.
 */
package cn.caldetra.request.bean;

/**
 * 解绑应答，content 为加密后的 UnBindResponseNode。
 */
public class UnBindNodeResponse2 extends BasicResponse {

	private String content;

	public String getContent() {
		return content;
	}
}
