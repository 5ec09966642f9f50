/*
 * Extends the bind-card body, so one object carries every bind field plus the batch, amount and
 * CVV2 that the code request also needs. All of them are unchecked strings.
 */
package cn.caldetra.request.bean;

/**
 * 短信验证码请求内容：绑卡内容加上支付批次、金额和CVV2。
 */
public class ShortMsgNode extends BindNode {

	private String payBatch;
	private String amount;
	private String cvv2;

	public String getPayBatch() {
		return payBatch;
	}

	public void setPayBatch(String payBatch) {
		this.payBatch = payBatch;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCvv2() {
		return cvv2;
	}

	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}
}
