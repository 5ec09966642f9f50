package com.fentenix.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Keeps the search key from opening search over the login dialog; Back is left to the dialog's
 * cancelable setting.
 */
final class LoginKeyListener implements DialogInterface.OnKeyListener {
	final LoginDialog owner;

	LoginKeyListener(LoginDialog dialog) {
		owner = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
