/*
 * Serializable record of one bound card that can be passed between components. Only cardType has a
 * setter, so the other four fields cannot be set through this class's methods. toString prints the
 * type, number and bank name but leaves out bankId and userPhone.
 */
package cn.caldetra.request.bean;

import java.io.Serializable;

/**
 * 已绑定的卡：cardType 为 1 借记卡、2 信用卡、3 使用新卡。
 */
public class BindPayInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String cardType;
	private String cardNo;
	private String bankName;
	private String bankId;
	private String userPhone;

	public String getCardType() {
		return cardType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public String getBankName() {
		return bankName;
	}

	public String getBankId() {
		return bankId;
	}

	public String getUserPhone() {
		return userPhone;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	@Override
	public String toString() {
		return "BindPayInfo [cardType=" + cardType + ", cardNo=" + cardNo + ", bankName=" + bankName + "]";
	}
}
