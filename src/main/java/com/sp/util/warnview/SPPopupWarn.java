/*
 * Shows toasts and one tracked progress dialog, moving every UI call onto the main thread.
 * loadingDialog holds that single dialog. Showing a new one dismisses the old one, and any dismiss
 * call closes whichever dialog is current, so overlapping callers share one dialog.
 */
package com.sp.util.warnview;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示框：Toast与加载对话框。可在任意线程调用，显示都在主线程进行。
 */
public class SPPopupWarn {

	private static ProgressDialog loadingDialog;

	private static void runOnMain(Runnable r) {
		// Already on the main thread: the work runs now, so the call stays synchronous.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	public static void showSPToast(final Context context, final String msg, final int duration) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				// Uses the application context, so the toast does not depend on the caller's
				// activity.
				Toast.makeText(context.getApplicationContext(), msg, duration).show();
			}
		});
	}

	/**
	 * 显示一个模态加载框；已有的加载框先关掉
	 */
	public static void showSPLoadingDialog(final Context context, final String msg, final boolean cancelable,
			final boolean canceledOnTouchOutside) {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
				ProgressDialog dialog = new ProgressDialog(context);
				dialog.setMessage(msg);
				dialog.setCancelable(cancelable);
				dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
				loadingDialog = dialog;
				try {
					dialog.show();
				} catch (RuntimeException e) {
					// 界面已结束，无法再显示
					loadingDialog = null;
				}
			}
		});
	}

	/**
	 * 关闭加载框；没有加载框时什么也不做
	 */
	public static void dismissSPLoadingDialog() {
		runOnMain(new Runnable() {
			@Override
			public void run() {
				dismiss();
			}
		});
	}

	private static void dismiss() {
		ProgressDialog dialog = loadingDialog;
		// Cleared before dismissing, so a repeated call finds nothing to close.
		loadingDialog = null;
		if (dialog != null && dialog.isShowing()) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				// 所属界面已销毁
			}
		}
	}
}
