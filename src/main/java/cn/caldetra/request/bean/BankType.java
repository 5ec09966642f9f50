/*
 * Immutable pair of a code and a display name, fixed by the constructor and only read afterwards.
 */
package cn.caldetra.request.bean;

/**
 * 银行卡类型：01 储蓄卡，02 信用卡。
 */
public class BankType {

	private String mCode;
	private String mName;

	public BankType(String code, String name) {
		mCode = code;
		mName = name;
	}

	public String getmCode() {
		return mCode;
	}

	public String getmName() {
		return mName;
	}
}
