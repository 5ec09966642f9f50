package com.fentenix.ui.dialog;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Editing the name or password drops the cached credential and its placeholder password.
 */
final class LoginTextWatcher implements TextWatcher {
	final LoginDialog owner;

	LoginTextWatcher(LoginDialog dialog) {
		owner = dialog;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (owner.useDc) {
			owner.useDc = false;
			owner.dc = null;
			owner.inputView.setPassword("");
		}
	}
}
