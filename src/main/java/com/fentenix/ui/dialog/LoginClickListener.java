/*
 * Handles the login button of a LoginDialog. It logs an event, hides the soft keyboard, and reads
 * the username and either the cached credential or the typed password. It passes them to the
 * dialog's callback with mode 0 only when both are at least six characters long.
 */
package com.fentenix.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.utils.EventUtils;

final class LoginClickListener implements DialogInterface.OnClickListener {

	/**
	 * 执行登录点击
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EventUtils.onEvent("24101", null);

		// 隐藏软键盘
		InputMethodManager inputMethodManager = (InputMethodManager) owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
		View view = owner.dialog.getCurrentFocus();
		if (view != null)
			inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);

		String username, password;
		boolean result = true;
		username = owner.inputView.getUsername();
		// While useDc is set, the field holds only a masked placeholder, so the cached credential
		// stands in for it and goes through the same length check.
		password = owner.useDc ? owner.dc : owner.inputView.getPassword();

		if (username.length() < 6 || password.length() < 6) {
			Toast.makeText(owner.context, "用户名或密码至少6位，请重新输入", Toast.LENGTH_SHORT).show();
			result = false;
		}

		if (result && owner.callback != null) {
			owner.callback.login(0, username, password, owner.useDc);
		}
	}

	final LoginDialog owner;

	LoginClickListener(LoginDialog dialog) {
		owner = dialog;
	}
}
