/*
 * Holds an error code and message pair that the listener's error callbacks receive. The class is
 * Serializable with a fixed serialVersionUID, so it can travel in an Intent or Bundle.
 */
package cn.caldetra.sdk;

import java.io.Serializable;

/**
 * 错误信息封装类
 */
public class CaldetraError implements Serializable {

	private static final long serialVersionUID = -6782068551467779320L;
	
	/** 错误码 */
	private int mErrorCode;

	/** 错误信息 */
	private String mErrorMessage;

	public CaldetraError() {
	}

	public CaldetraError(int mErrorCode, String mErrorMessage) {
		this.mErrorCode = mErrorCode;
		this.mErrorMessage = mErrorMessage;
	}

	public int getmErrorCode() {
		return mErrorCode;
	}

	public String getmErrorMessage() {
		return mErrorMessage;
	}

}
