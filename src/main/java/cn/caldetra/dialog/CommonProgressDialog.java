/*
 * Thin wrapper over the platform progress dialog: showDialog sets the message, using
 * DEFAULT_MESSAGE when given null, and then shows it.
 */
package cn.caldetra.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 处理中的进度框。
 */
public class CommonProgressDialog extends ProgressDialog {

	private static final String DEFAULT_MESSAGE = "处理中...";

	public CommonProgressDialog(Context context) {
		super(context);
	}

	public boolean isShow() {
		return isShowing();
	}

	public void showDialog(String msg) {
		setMessage(msg == null ? DEFAULT_MESSAGE : msg);
		show();
	}

	public void dialogDismiss() {
		dismiss();
	}
}
