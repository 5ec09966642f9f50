/*
 * Handles the register button of a RegisterDialog. It logs an event, then checks that the username
 * and password each have at least six characters and that the agreement is accepted. Only when all
 * checks pass does it call the dialog's callback with confirm set to true.
 */
package com.fentenix.ui.dialog;

import android.content.DialogInterface;
import android.widget.Toast;

import com.fentenix.pay.mobile.iapppaysecservice.utils.EventUtils;

final class RegisterConfirmListener implements DialogInterface.OnClickListener {

	/**
	 * 注册账号
	 */
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EventUtils.onEvent("24107", null);

		boolean result = true;
		String username, password;
		username = owner.inputView.getUsername();
		password = owner.inputView.getPassword();

		if (username.length() < 6 || password.length() < 6) {
			Toast.makeText(owner.context, "用户名或密码至少6位，请重新输入", Toast.LENGTH_SHORT).show();
			result = false;
		}
		// Both checks always run, so a too-short entry without agreement shows two toasts.
		if (!owner.inputView.isAgreementAccepted()) {
			Toast.makeText(owner.context, "您尚未接受服务协议", Toast.LENGTH_SHORT).show();
			result = false;
		}
		if (result && owner.callback != null) {
			owner.callback.register(true, owner.inputView.getUsername(), owner.inputView
					.getPassword());
		}
	}

	final RegisterDialog owner;

	RegisterConfirmListener(RegisterDialog dialog) {
		owner = dialog;
	}
}
