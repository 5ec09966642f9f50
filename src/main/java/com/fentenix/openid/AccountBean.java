package com.fentenix.openid;

/**
 * An account kept in the account cache: user name and its stored login credential (dc), which
 * may be null.
 */
public class AccountBean {
	private final String username;
	private final String userDc;

	public AccountBean(String username, String userDc) {
		this.username = username;
		this.userDc = userDc;
	}

	public String getUsername() {
		return username;
	}

	public String getUserDc() {
		return userDc;
	}
}
