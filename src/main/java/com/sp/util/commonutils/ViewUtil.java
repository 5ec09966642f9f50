package com.sp.util.commonutils;

import android.content.Context;

/**
 * 按名称查找资源id
 */
public class ViewUtil {

	/**
	 * @param name 资源名，如 "u9gc_login"
	 * @param type 资源类型，如 "layout"、"id"、"drawable"、"anim"、"color"、"string"
	 * @return 资源id，找不到时为0
	 */
	public static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
