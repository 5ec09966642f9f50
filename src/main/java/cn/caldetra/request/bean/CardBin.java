/*
 * Request body with a single card number, settable but never read back here.
 */
package cn.caldetra.request.bean;

/**
 * 卡 BIN 查询（识别卡归属）请求内容。
 */
public class CardBin {

	private String cardNo;

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}
}
