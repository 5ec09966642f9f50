/*
 * STAND-IN for the Facebook Android SDK (sign-in service, not rebuilt): only the members LoginActivity calls.
 * A login answers at once with one made-up, stable user (id 100000000000001, name "Demo Facebook User").
 */
package com.facebook;

public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
