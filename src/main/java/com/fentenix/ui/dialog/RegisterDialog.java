/*
 * Builds and shows a registration dialog around an AccountInputView in mode 1. It wires confirm,
 * cancel and key listeners that hold this object and read its context, input view and callback
 * fields. The RegisterCallback set through setCallback receives the outcome, and dismiss closes
 * the dialog only while it is showing.
 */
package com.fentenix.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

public class RegisterDialog {

	private static final String TAG = RegisterDialog.class.getSimpleName();

	public interface RegisterCallback {
		public void register(boolean confirm, String username, String password);
	}

	Context context;
	private CommonDialog dialog;
	AccountInputView inputView;
	private CommonDialog.Builder builder;

	/**
	 * Field initializers run before the constructor body, so both listeners exist by the time the
	 * builder receives them.
	 */
	private DialogInterface.OnClickListener registerListener = new RegisterConfirmListener(this);

	private DialogInterface.OnClickListener cancelListener = new RegisterCancelListener(this);

	RegisterCallback callback = null;

	/**
	 * finish makes the dialog non-cancelable. noCancel replaces the register/cancel pair with a
	 * single register button, which leaves no cancel button.
	 */
	public RegisterDialog(Context context, boolean finish, boolean noCancel) {
		this.context = context;
		inputView = new AccountInputView(this.context, 1);
		builder = new CommonDialog.Builder(this.context);
		builder.setTitle("乐付注册").setView(inputView);
		builder.setCancelable(finish ? false : true);
		if (noCancel) {
			builder.setSingleButton("注册", registerListener);
		} else {
			builder.setPositiveButton("注册", registerListener).setNegativeButton("取消",
					cancelListener);
		}

		dialog = builder.create();
		dialog.setOnKeyListener(new RegisterKeyListener(this));
		// Showing happens inside the constructor, before the caller has any chance to set a
		// callback.
		dialog.show();
	}

	public final void dismiss() {
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	public final void setCallback(RegisterCallback callback) {
		this.callback = callback;
	}

	public final void clearCallback() {
		callback = null;
	}
}
