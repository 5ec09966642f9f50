/*
 * Handles the register button of a LoginDialog. It logs an event, hides the soft keyboard and
 * calls the login callback with mode 1 and null username and password, where LoginClickListener
 * passes mode 0 with the entered values.
 */
package com.fentenix.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fentenix.pay.mobile.iapppaysecservice.utils.EventUtils;

final class RegisterModeListener implements DialogInterface.OnClickListener {

	/**
	 * 注册按钮模式
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EventUtils.onEvent("24105", null);

		// 隐藏软键盘
		InputMethodManager inputMethodManager = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = owner.dialog.getCurrentFocus();
		if (view != null) {
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}

		if (owner.callback != null) {
			owner.callback.login(1, null, null, owner.useDc);
		}
	}

	final LoginDialog owner;

	RegisterModeListener(LoginDialog dialog) {
		owner = dialog;
	}
}
