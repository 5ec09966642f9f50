/*
 * Response carrying the face values as a typed array of Par.
 */
package cn.caldetra.request.bean;

/**
 * 面额列表应答。
 */
public class ParListResponse extends BasicResponse {

	private Par[] content;

	public Par[] getContent() {
		return content;
	}
}
