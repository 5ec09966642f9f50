package com.fentenix.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the password while the cached credential is in use clears its placeholder, so the
 * user types a password instead.
 */
final class LoginTouchListener implements View.OnTouchListener {
	final LoginDialog owner;

	LoginTouchListener(LoginDialog dialog) {
		owner = dialog;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (owner.useDc) {
			owner.useDc = false;
			owner.dc = null;
			owner.inputView.setPassword("");
		}
		return false;
	}
}
