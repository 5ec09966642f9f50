/*
 * Forwards to the platform log; String.valueOf turns a null message into the text null instead of
 * passing null on.
 */
package cn.caldetra.util;

import cn.caldetra.sdk.Caldetra;

/**
 * 日志：调试日志只在 Caldetra.DEBUG 时输出，错误日志总是输出。
 */
public class Log {

	public static void d(String tag, String msg) {
		if (Caldetra.DEBUG) {
			android.util.Log.d(tag, String.valueOf(msg));
		}
	}

	public static void e(String tag, String msg) {
		android.util.Log.e(tag, String.valueOf(msg));
	}
}
