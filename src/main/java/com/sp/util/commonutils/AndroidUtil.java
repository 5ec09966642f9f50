/*
 * Keeps weak references to activities, so recording an activity does not keep it alive.
 */
package com.sp.util.commonutils;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 记录SDK打开的界面
 */
public class AndroidUtil {

	private static final ArrayList<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	/**
	 * 记录一个界面；已销毁的界面被回收后从列表中去掉
	 */
	public static synchronized void addActivity(Activity activity) {
		// Entries whose activity has been collected are pruned on each add; duplicates are not
		// checked.
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			if (it.next().get() == null) {
				it.remove();
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}
}
