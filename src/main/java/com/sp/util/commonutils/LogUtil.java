/*
 * Writes info-level log lines under one tag, but only after openLog has switched logging on; it
 * starts off.
 */
package com.sp.util.commonutils;

import android.util.Log;

/**
 * 处理日志信息
 */
public class LogUtil {

	private static boolean isDebug = false;

	private static String TAG ="SDKLOG";

	public static void log(String markName, String info) {

		if (isDebug) {

			Log.i(TAG, "---" + markName + "---" + info);
		}
	}

	public static void openLog(){

		isDebug=true;
	}

}
