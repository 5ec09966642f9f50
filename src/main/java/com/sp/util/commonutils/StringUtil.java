/*
 * trim removes only characters up to U+0020, so other Unicode spaces count as content.
 */
package com.sp.util.commonutils;

/**
 * 字符串工具
 */
public class StringUtil {

	/**
	 * null、空串或只含空白时为true
	 */
	public static boolean isBlank(String str) {
		return str == null || str.trim().length() == 0;
	}
}
