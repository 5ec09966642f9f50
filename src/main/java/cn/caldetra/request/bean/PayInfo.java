/*
 * Read-only payment result whose only field is tn, which toString also prints.
 */
package cn.caldetra.request.bean;

/**
 * 支付结果内容，银联时 tn 为交易流水号。
 */
public class PayInfo {

	private String tn;

	public String getTn() {
		return tn;
	}

	@Override
	public String toString() {
		return "PayInfo [tn=" + tn + "]";
	}
}
