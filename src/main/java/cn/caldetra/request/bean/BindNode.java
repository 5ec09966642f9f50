/*
 * Mutable body of a bind-card request holding the user, the cardholder identity and the card
 * details as strings. Each has a plain getter and setter that store values unchecked. ShortMsgNode
 * extends it, so these fields also form the first part of a short-message request.
 */
package cn.caldetra.request.bean;

/**
 * 绑卡请求内容。
 */
public class BindNode {

	private String userCode;
	private String cardHolderName;
	private String idType;
	/**
	 * Stored as given; Utils.isValidIdNum checks the 18-character form, but this setter does not
	 * call it.
	 */
	private String cardHolderId;
	private String cardNo;
	private String expiredDate;
	private String phone;

	public String getUserCode() {
		return userCode;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public String getIdType() {
		return idType;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public String getCardHolderId() {
		return cardHolderId;
	}

	public void setCardHolderId(String cardHolderId) {
		this.cardHolderId = cardHolderId;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
