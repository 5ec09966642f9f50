/*
 * Checks account names, passwords and phone numbers against precompiled patterns.
 */
package com.sp.util.other;

import java.util.regex.Pattern;

/**
 * 输入格式校验（整串匹配，null为不合格）
 */
public class RegexPattern {

	// 帐号：a-zA-Z0-9@._| 组成的4-50位字符
	private static final Pattern NAME = Pattern.compile("[a-zA-Z0-9@._|]{4,50}");
	// 密码：a-zA-Z0-9!@#$%^&*()_+=- 组成的6-20位字符
	private static final Pattern PASSWORD = Pattern.compile("[a-zA-Z0-9!@#$%^&*()_+=\\-]{6,20}");
	// 手机号：1开头、第二位3-9的11位数字
	private static final Pattern PHONE = Pattern.compile("1[3-9][0-9]{9}");

	/**
	 * matches() needs the whole string to fit: "abc" fails the 4-character minimum, and "user
	 * name" fails on the space.
	 */
	private static boolean matches(Pattern p, String str) {
		return str != null && p.matcher(str).matches();
	}

	public static boolean isPhone(String str) {
		return matches(PHONE, str);
	}

	public static boolean isLoginName(String str) {
		return matches(NAME, str);
	}

	/**
	 * Registration and login names use the same pattern.
	 */
	public static boolean isRegistName(String str) {
		return matches(NAME, str);
	}

	public static boolean isPassWord(String str) {
		return matches(PASSWORD, str);
	}
}
