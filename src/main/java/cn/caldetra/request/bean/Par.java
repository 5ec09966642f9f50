/*
 * Single face value entry, kept as a string and only read.
 */
package cn.caldetra.request.bean;

/**
 * 面额。
 */
public class Par {

	private String par;

	public String getPar() {
		return par;
	}
}
