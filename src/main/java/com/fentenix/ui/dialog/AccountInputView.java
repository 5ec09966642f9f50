/*
 * Builds its fields in code instead of a layout: a username field and a masked password field,
 * plus an agreement checkbox only when mode is 1. Any other mode gives just the two fields.
 */
package com.fentenix.ui.dialog;

import android.content.Context;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * User name and password fields; mode 1 (register) adds the service agreement box, mode 0 is
 * login.
 */
public class AccountInputView extends LinearLayout {
	private final EditText username;
	private final EditText password;
	private CheckBox agreement = null;

	public AccountInputView(Context context, int mode) {
		super(context);
		setOrientation(VERTICAL);
		username = new EditText(context);
		username.setHint("用户名");
		username.setSingleLine(true);
		addView(username);
		password = new EditText(context);
		password.setHint("密码");
		password.setSingleLine(true);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		addView(password);
		if (mode == 1) {
			agreement = new CheckBox(context);
			agreement.setText("我已阅读并同意服务协议");
			addView(agreement);
		}
	}

	/**
	 * One watcher is added to both fields, so it fires on edits to either one and cannot tell them
	 * apart from the callback alone.
	 */
	public void addTextWatcher(TextWatcher watcher) {
		username.addTextChangedListener(watcher);
		password.addTextChangedListener(watcher);
	}

	public void setInputTouchListener(View.OnTouchListener listener) {
		password.setOnTouchListener(listener);
	}

	public void setUsername(String name) {
		username.setText(name);
	}

	public void setPassword(String pwd) {
		password.setText(pwd);
	}

	public String getUsername() {
		return username.getText().toString();
	}

	public String getPassword() {
		return password.getText().toString();
	}

	public boolean isAgreementAccepted() {
		// Without the checkbox, as in login mode, this answers false, so callers must not require
		// agreement outside mode 1.
		return agreement != null && agreement.isChecked();
	}
}
