package com.fentenix.ui.dialog;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back on a cancelable register dialog works as its cancel button; the search key is kept from
 * opening search over it.
 */
final class RegisterKeyListener implements DialogInterface.OnKeyListener {
	final RegisterDialog owner;

	RegisterKeyListener(RegisterDialog dialog) {
		owner = dialog;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
				&& ((CommonDialog) dialog).cancelable) {
			new RegisterCancelListener(owner).onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
			return true;
		}
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
