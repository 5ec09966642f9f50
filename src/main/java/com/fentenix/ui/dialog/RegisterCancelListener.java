package com.fentenix.ui.dialog;

import android.content.DialogInterface;

/**
 * Closes the register dialog and tells the callback that registration was not confirmed.
 */
final class RegisterCancelListener implements DialogInterface.OnClickListener {
	final RegisterDialog owner;

	RegisterCancelListener(RegisterDialog dialog) {
		owner = dialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		owner.dismiss();
		if (owner.callback != null) {
			owner.callback.register(false, null, null);
		}
	}
}
