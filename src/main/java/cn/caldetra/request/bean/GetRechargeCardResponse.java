/*
 * Plain counterpart of GetRechargeCardResponse2, with content typed as RechargeCard.
 */
package cn.caldetra.request.bean;

/**
 * 游戏点卡支付应答（明文）。
 */
public class GetRechargeCardResponse extends BasicResponse {

	private RechargeCard content;

	public RechargeCard getContent() {
		return content;
	}
}
