/*
 * Holds one payment order as a mutable, serializable value. The constructor fills every field
 * except the merchant order time and turns the numeric total into text with at most two decimals.
 * Getters and setters then read or replace each field. equals and hashCode compare the same nine
 * fields, merOrderTime included, so the two stay consistent. Because every field is mutable and
 * feeds hashCode, changing one after the order is stored in a hash-based collection leaves it
 * under its old hash.
 */
package cn.caldetra.bean;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * <pre>
 * Title: 订单对象
 * 
 * </pre>
 */
public class Order implements Serializable {

	/**
	 * An explicit value keeps the serialized form's version stable across recompiles instead of
	 * relying on the JVM-computed default.
	 */
	private static final long serialVersionUID = -8798308691524706885L;
	
	/**
	 * The constructor does not set this, so it stays null until setMerOrderTime is called; it
	 * still takes part in equals and hashCode.
	 */
	private String merOrderTime;//商户订单时间
	/**
	 * 订单编号
	 */
	private String mOrderId;
	
	/**
	 * 商户编号
	 */
	private String mMerchantCode;
	
	/**
	 * 产品名称
	 */
	private String mProductName;
	
	/**
	 * 产品编号
	 */
	private String mProductCode;
	
	/**
	 * 购买产品数量
	 */
	private int mCount;
	
	/**
	 * 订单总金额,最多两位小数
	 */
	private String mTotal;
	/**
	 * 回调链接
	 */
	private String mCallBackURL;
	/**
	 * 回调传递对象
	 */
	private Object mCallBackObj;

	/**
	 * Arguments are stored without checks, so null strings are kept and later treated as null by
	 * equals and hashCode. Serializing an order also serializes callBackObj, which must then
	 * itself be Serializable or writeObject throws NotSerializableException.
	 */
	public Order(String orderId, String merchantCode, String productName,String productCode, int count, double total,
			String callBackURL, Object callBackObj) {
		mOrderId = orderId;
		mMerchantCode = merchantCode;
		mProductName = productName;
		mProductCode = productCode;
		mCount = count;
		// Pattern 0.## keeps at most two decimals and drops trailing zeros, and the Locale.US
		// symbols force a dot separator whatever the device locale; for example, 10.0 becomes "10"
		// and 3.456 becomes "3.46".
		DecimalFormat df = new DecimalFormat("0.##", new DecimalFormatSymbols(Locale.US));
		mTotal = df.format(total);
		mCallBackURL = callBackURL;
		mCallBackObj = callBackObj;
	}

	/**
	 * @return the orderId
	 */
	public String getmOrderId() {
		return mOrderId;
	}

	/**
	 * @param _mOrderId the orderId to set
	 */
	public void setmOrderId(String _mOrderId) {
		mOrderId = _mOrderId;
	}

	/**
	 * @return the merchantCode
	 */
	public String getmMerchantCode() {
		return mMerchantCode;
	}

	/**
	 * @param _mMerchantCode the merchantCode to set
	 */
	public void setmMerchantCode(String _mMerchantCode) {
		mMerchantCode = _mMerchantCode;
	}

	/**
	 * @return the productName
	 */
	public String getmProductName() {
		return mProductName;
	}

	/**
	 * @param _mProductName the productName to set
	 */
	public void setmProductName(String _mProductName) {
		mProductName = _mProductName;
	}

	/**
	 * @return the productCode
	 */
	public String getmProductCode() {
		return mProductCode;
	}

	/**
	 * @param _mProductCode the productCode to set
	 */
	public void setmProductCode(String _mProductCode) {
		mProductCode = _mProductCode;
	}

	/**
	 * @return the count
	 */
	public int getmCount() {
		return mCount;
	}

	/**
	 * @param _mCount the count to set
	 */
	public void setmCount(int _mCount) {
		mCount = _mCount;
	}

	/**
	 * @return the total
	 */
	public String getmTotal() {
		return mTotal;
	}

	/**
	 * @param _mTotal the total to set
	 */
	public void setmTotal(String _mTotal) {
		// Stores the text as given, without the constructor's two-decimal formatting.
		mTotal = _mTotal;
	}

	/**
	 * @return the callBackURL
	 */
	public String getmCallBackURL() {
		return mCallBackURL;
	}

	/**
	 * @param _mCallBackURL the callBackURL to set
	 */
	public void setmCallBackURL(String _mCallBackURL) {
		mCallBackURL = _mCallBackURL;
	}

	/**
	 * @return the callBackObj
	 */
	public Object getmCallBackObj() {
		return mCallBackObj;
	}

	/**
	 * @param _mCallBackObj the callBackObj to set
	 */
	public void setmCallBackObj(Object _mCallBackObj) {
		mCallBackObj = _mCallBackObj;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Folds the fields in a fixed order with multiplier 31, using 0 for a null field, so equal
		// orders always get equal hashes.
		final int prime = 31;
		int result = 1;

		result = prime * result
				+ ((mCallBackObj == null) ? 0 : mCallBackObj.hashCode());
		result = prime * result
				+ ((mCallBackURL == null) ? 0 : mCallBackURL.hashCode());
		result = prime * result + mCount;
		result = prime * result
				+ ((mMerchantCode == null) ? 0 : mMerchantCode.hashCode());
		result = prime * result
				+ ((mOrderId == null) ? 0 : mOrderId.hashCode());
		result = prime * result
				+ ((mProductCode == null) ? 0 : mProductCode.hashCode());
		result = prime * result
				+ ((mProductName == null) ? 0 : mProductName.hashCode());
		result = prime * result + ((mTotal == null) ? 0 : mTotal.hashCode());
		result = prime * result
				+ ((merOrderTime == null) ? 0 : merOrderTime.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing runtime classes rather than using instanceof means an Order never equals an
		// instance of a subclass.
		if (getClass() != obj.getClass())
			return false;
		Order other = (Order) obj;
		// Equality here is delegated to the callback object's own equals, so two orders holding
		// distinct callback instances differ unless that class overrides equals.
		if (mCallBackObj == null) {
			if (other.mCallBackObj != null)
				return false;
		} else if (!mCallBackObj.equals(other.mCallBackObj))
			return false;
		if (mCallBackURL == null) {
			if (other.mCallBackURL != null)
				return false;
		} else if (!mCallBackURL.equals(other.mCallBackURL))
			return false;
		if (mCount != other.mCount)
			return false;
		if (mMerchantCode == null) {
			if (other.mMerchantCode != null)
				return false;
		} else if (!mMerchantCode.equals(other.mMerchantCode))
			return false;
		if (mOrderId == null) {
			if (other.mOrderId != null)
				return false;
		} else if (!mOrderId.equals(other.mOrderId))
			return false;
		if (mProductCode == null) {
			if (other.mProductCode != null)
				return false;
		} else if (!mProductCode.equals(other.mProductCode))
			return false;
		if (mProductName == null) {
			if (other.mProductName != null)
				return false;
		} else if (!mProductName.equals(other.mProductName))
			return false;
		if (mTotal == null) {
			if (other.mTotal != null)
				return false;
		} else if (!mTotal.equals(other.mTotal))
			return false;
		if (merOrderTime == null) {
			if (other.merOrderTime != null)
				return false;
		} else if (!merOrderTime.equals(other.merOrderTime))
			return false;
		return true;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		// Leaves out merOrderTime, so two orders that print identically can still be unequal.
		return "Order [mOrderId=" + mOrderId + ", mMerchantCode="
				+ mMerchantCode + ", mProductName=" + mProductName
				+ ", mProductCode=" + mProductCode + ", mCount=" + mCount
				+ ", mTotal=" + mTotal + ", mCallBackURL=" + mCallBackURL
				+ ", mCallBackObj=" + mCallBackObj + "]";
	}

	public String getMerOrderTime() {
		return merOrderTime;
	}

	public void setMerOrderTime(String merOrderTime) {
		this.merOrderTime = merOrderTime;
	}
}
