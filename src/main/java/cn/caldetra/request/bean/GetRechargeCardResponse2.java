/*
 * Encrypted counterpart of GetRechargeCardResponse; content must be decrypted to become a
 * RechargeCard.
 */
package cn.caldetra.request.bean;

/**
 * 游戏点卡支付应答，content 为加密后的 RechargeCard。
 */
public class GetRechargeCardResponse2 extends BasicResponse {

	private String content;

	public String getContent() {
		return content;
	}
}
