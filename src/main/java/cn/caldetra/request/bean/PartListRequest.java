/*
 * Request body holding only the game card id whose face values are wanted.
 */
package cn.caldetra.request.bean;

/**
 * 面额列表请求内容，id 为游戏卡编号。
 */
public class PartListRequest {

	private String id;

	public void setId(String id) {
		this.id = id;
	}
}
