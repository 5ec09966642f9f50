package com.fentenix.pay.mobile.iapppaysecservice.utils;

import android.util.Log;

/**
 * Debug output of the pay SDK classes.
 */
public final class DebugLog {
	private static final String TAG = "fentenix";

	public static void log(String msg) {
		Log.d(TAG, msg);
	}
}
