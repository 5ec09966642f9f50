/*
 * Mutable unbind request body, with a static helper that derives the short card number from a full
 * one for use with setStorablePan.
 */
package cn.caldetra.request.bean;

/**
 * 解绑请求内容。
 */
public class UnBindNode {

	private String userCode;
	private String storablePan;
	private String cardNo;
	private String bankId;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getStorablePan() {
		return storablePan;
	}

	public void setStorablePan(String storablePan) {
		this.storablePan = storablePan;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getBankId() {
		return bankId;
	}

	public void setBankId(String bankId) {
		this.bankId = bankId;
	}

	/**
	 * 短卡号：卡号前6位加后4位。
	 */
	public static String getStorablePan(String cardNo) {
		// Null input, or a number of ten or fewer characters, comes back unchanged, because the
		// first six plus the last four would not shorten it. For example, 1234567890123456 becomes
		// 1234563456.
		if (cardNo == null || cardNo.length() <= 10) {
			return cardNo;
		}
		return cardNo.substring(0, 6) + cardNo.substring(cardNo.length() - 4);
	}
}
