/*
 * STAND-IN for the Facebook Android SDK (sign-in service, not rebuilt): only the members LoginActivity calls.
 * A login answers at once with one made-up, stable user (id 100000000000001, name "Demo Facebook User").
 */
package com.facebook;

public class AccessToken {
	private final String userId;

	public AccessToken(String userId) {
		this.userId = userId;
	}

	public String getUserId() {
		return userId;
	}
}
