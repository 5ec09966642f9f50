/*
 * Throttles clicks with one shared static flag: setCanClickFalse clears isCanClick and posts a
 * message that sets it back to true 500 ms later. Callers must check the flag themselves.
 */
package com.zensavia.utils;

import android.os.Handler;
import android.os.Message;

/**
 * 对按钮点击后，进行一定时间才能够再次点击
 */
public class ControlButtonClick {

	// 延时时间，单位为毫秒
	private static final int DELAY_TIMES = 500;

	// 用于标注控件是否能够进行点击
	public static boolean isCanClick = true;

	// 设置定时器对延时进行控制
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 到达时间后，设定控件可以重新点击
			isCanClick = true;
		};
	};

	/**
	 * 设置控件不可被点击
	 */
	public static void setCanClickFalse() {
		// 进行控制
		isCanClick = false;
		// 定时恢复点击
		Message msg = new Message();
		handler.sendMessageDelayed(msg, DELAY_TIMES);
	}
}
