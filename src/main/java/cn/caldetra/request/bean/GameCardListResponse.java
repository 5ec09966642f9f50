/*
 * Response whose content is a typed array of game cards rather than an encrypted string.
 */
package cn.caldetra.request.bean;

/**
 * 游戏点卡列表应答。
 */
public class GameCardListResponse extends BasicResponse {

	private GameCard[] content;

	public GameCard[] getContent() {
		return content;
	}
}
