/*
 * STAND-IN for the Facebook Android SDK (sign-in service, not rebuilt): only the members LoginActivity calls.
 * A login answers at once with one made-up, stable user (id 100000000000001, name "Demo Facebook User").
 */
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
	boolean onActivityResult(int requestCode, int resultCode, Intent data);

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
				@Override
				public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
					return false;
				}
			};
		}
	}
}
