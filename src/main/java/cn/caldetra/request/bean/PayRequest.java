/*
 * Mutable payment request body shared by both channel flows, plus three static helpers that fill a
 * given request with fixed test values. The helpers only call setters and touch just their own
 * fields. So setDefaultData and setGetTnData can be combined on one request, and they overlap only
 * on amount. Getters exist only for the card, expiry, CVV2, amount, holder and phone values.
 */
package cn.caldetra.request.bean;

import cn.caldetra.util.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 支付请求内容（快钱、银联共用），以及模拟数据（Caldetra.IS_MONI_DATA）的填充方法。
 */
public class PayRequest {

	private String channelType;
	private String cardNo;
	private String merOrderNo;
	private String merOrderTime;
	private String proName;
	private String proQty;
	private String externalRefNumber;
	private String userCode;
	private String userName;
	private String expiredDate;
	private String cvv2;
	private String amount;
	private String cardHolderName;
	private String cardHolderId;
	private String idType;
	private String savePciFlag;
	private String phone;
	private String payBatch;
	private String validCode;
	private String token;
	private String backUrl;

	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setMerOrderNo(String merOrderNo) {
		this.merOrderNo = merOrderNo;
	}

	public void setMerOrderTime(String merOrderTime) {
		this.merOrderTime = merOrderTime;
	}

	public void setProName(String proName) {
		this.proName = proName;
	}

	public void setProQty(String proQty) {
		this.proQty = proQty;
	}

	public void setExternalRefNumber(String externalRefNumber) {
		this.externalRefNumber = externalRefNumber;
	}

	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getExpiredDate() {
		return expiredDate;
	}

	public void setExpiredDate(String expiredDate) {
		this.expiredDate = expiredDate;
	}

	public String getCvv2() {
		return cvv2;
	}

	public void setCvv2(String cvv2) {
		this.cvv2 = cvv2;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getCardHolderName() {
		return cardHolderName;
	}

	public void setCardHolderName(String cardHolderName) {
		this.cardHolderName = cardHolderName;
	}

	public String getCardHolderId() {
		return cardHolderId;
	}

	public void setCardHolderId(String cardHolderId) {
		this.cardHolderId = cardHolderId;
	}

	public void setIdType(String idType) {
		this.idType = idType;
	}

	public void setSavePciFlag(String savePciFlag) {
		this.savePciFlag = savePciFlag;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPayBatch(String payBatch) {
		this.payBatch = payBatch;
	}

	public void setValidCode(String validCode) {
		this.validCode = validCode;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}

	/**
	 * 新卡支付的模拟数据。
	 */
	public static void setDefaultData(PayRequest request) {
		request.setAmount("0.01");
		// Card number and phone come from MyApplication constants, so this test data follows
		// whatever those constants hold.
		request.setCardNo(MyApplication.CARDNO);
		// Passes Utils.isEnoughLenCreditDeadLine: 12 matches the month group and 30 the two
		// trailing digits.
		request.setExpiredDate("1230");
		request.setCvv2("123");
		request.setCardHolderName("张三");
		// Eighteen digits, matching the 17 digits plus a final character that Utils.isValidIdNum
		// expects.
		request.setCardHolderId("110101199001011237");
		request.setPhone(MyApplication.PHONE);
	}

	/**
	 * 已绑定卡支付的模拟数据。
	 */
	public static void setPayBindCardData(PayRequest request) {
		// Fills only the card number, CVV2 and phone; expiry, holder and amount keep whatever the
		// request already held.
		request.setCardNo(MyApplication.CARDNO);
		request.setCvv2("123");
		request.setPhone(MyApplication.PHONE);
	}

	/**
	 * 银联取 tn 的模拟订单。
	 */
	public static void setGetTnData(PayRequest request) {
		// A new formatter is made on each call, so none is shared across threads; the text follows
		// the device's default time zone.
		String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		// The channel type is set here because a tn order needs it, while the other helpers leave
		// it untouched.
		request.setChannelType("11");
		// T plus the epoch milliseconds, so calls made in different milliseconds get different
		// order numbers.
		request.setMerOrderNo("T" + System.currentTimeMillis());
		request.setMerOrderTime(now);
		request.setProName("测试商品");
		request.setProQty("1");
		request.setUserCode(MyApplication.USER_CODE);
		request.setAmount("0.01");
		request.setBackUrl("http://203.0.113.13:8080/caldetra/notify");
	}
}
