/*
 * Adds a single string content to the base result code and message.
 */
package cn.caldetra.request.bean;

/**
 * 绑卡应答，content 为加密内容。
 */
public class BindNodeResponse extends BasicResponse {

	private String content;

	public String getContent() {
		return content;
	}
}
