/*
 * Read-only reply holding a short card number, the same field that UnBindNode sends.
 */
package cn.caldetra.request.bean;

/**
 * 解绑应答内容。
 */
public class UnBindResponseNode {

	private String storablePan;

	public String getStorablePan() {
		return storablePan;
	}
}
