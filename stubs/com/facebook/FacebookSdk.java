/*
 * STAND-IN for the Facebook Android SDK (sign-in service, not rebuilt): only the members LoginActivity calls.
 * A login answers at once with one made-up, stable user (id 100000000000001, name "Demo Facebook User").
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public class FacebookSdk {
	public static void sdkInitialize(Context context) {
		Log.i("FacebookSdk", "sdkInitialize");
	}
}
