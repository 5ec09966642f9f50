/*
 * STAND-IN for the Facebook Android SDK (sign-in service, not rebuilt): only the members LoginActivity calls.
 * A login answers at once with one made-up, stable user (id 100000000000001, name "Demo Facebook User").
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
	public static final String USER_NAME = "Demo Facebook User";
	private final AccessToken accessToken;
	private final GraphJSONObjectCallback callback;
	private Bundle parameters = new Bundle();

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		this.accessToken = accessToken;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
		return new GraphRequest(accessToken, callback);
	}

	public void setParameters(Bundle parameters) {
		this.parameters = parameters;
	}

	/** Answers the "me" request on the main thread with the user's id and name. */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				JSONObject me = new JSONObject();
				try {
					me.put("id", accessToken.getUserId());
					me.put("name", USER_NAME);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				callback.onCompleted(me, new GraphResponse());
			}
		});
	}

	@Override
	public String toString() {
		return "GraphRequest{me, fields=" + parameters.getString("fields") + "}";
	}
}
