package cn.caldetra.request.bean;

/**
 * 支付通道：type 为 10 快钱、11 银联、13 游戏充值卡。
 */
public class Channel {

	private String type;
	private String name;

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}
}
