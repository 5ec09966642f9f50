/*
 * Game-card payment result without getters; toString is the only place its fields surface here.
 */
package cn.caldetra.request.bean;

/**
 * 游戏点卡支付应答内容。
 */
public class RechargeCard {

	private String merOrderNo;
	private String par;

	@Override
	public String toString() {
		return "RechargeCard [merOrderNo=" + merOrderNo + ", par=" + par + "]";
	}
}
