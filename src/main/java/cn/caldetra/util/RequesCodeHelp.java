/*
 * Holds the response code string that marks a successful request.
 */
package cn.caldetra.util;

public class RequesCodeHelp {
	public static final String SUCC_CODE="0000";
}
