/*
 * STAND-IN: the UnionPay payment plug-in's entry (com.unionpay.UPPayAssistEx). Billing is not rebuilt: it opens
 * the stand-in PayActivity for the order's tn, which answers unpaid to the caller's onActivityResult.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** Request code of the result that reaches the caller's onActivityResult. */
	public static final int REQUEST_CODE = 10;

	/** Starts the pay screen for tn; mode "00" production, "01" test. Returns 0 when it was started. */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String tn, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("tn", tn);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
