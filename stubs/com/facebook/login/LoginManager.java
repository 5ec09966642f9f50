/*
 * STAND-IN for the Facebook Android SDK (sign-in service, not rebuilt): only the members LoginActivity calls.
 * A login answers at once with one made-up, stable user (id 100000000000001, name "Demo Facebook User").
 */
package com.facebook.login;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;

import java.util.Collection;

public class LoginManager {
	public static final String USER_ID = "100000000000001";
	private static LoginManager instance;
	private FacebookCallback<LoginResult> callback;

	public static synchronized LoginManager getInstance() {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
		this.callback = callback;
	}

	/** The user "accepts" at once: the registered callback gets the stand-in user on the main thread. */
	public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
		Log.i("LoginManager", "logInWithReadPermissions " + permissions);
		final FacebookCallback<LoginResult> cb = callback;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (cb != null) {
					cb.onSuccess(new LoginResult(new AccessToken(USER_ID)));
				}
			}
		});
	}
}
