/*
 * STAND-IN for the pay SDK entry com.fentenix.mpay.ifmgr.SDKApi (a billing service, not rebuilt): init and
 * preGettingData are only logged (tag "SDKApi").
 */
package com.fentenix.mpay.ifmgr;

import android.app.Activity;
import android.util.Log;

public class SDKApi {
	private static final String TAG = "SDKApi";

	public static void init(Activity activity, int screenType, String appId) {
		Log.i(TAG, "init appId=" + appId + " screenType=" + screenType);
	}

	public static void preGettingData(Activity activity) {
		Log.i(TAG, "preGettingData");
	}
}
