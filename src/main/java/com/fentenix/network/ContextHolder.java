/*
 * Keeps one application context for the package, falling back to the given context when it has no
 * application context. init is synchronized and registers the monitor again only when the stored
 * context changes, so repeated calls with the same application do nothing. getSystemService
 * answers null before init.
 */
package com.fentenix.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Holds the application context for the network classes. init registers the network monitor
 * with it.
 */
final class ContextHolder {
	private static Context context = null;

	static synchronized void init(Context ctx) {
		Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		if (app != context) {
			context = app;
			NetworkMonitor.instance.registerConnectivityReceiver();
		}
	}

	static Object getSystemService(String name) {
		return context == null ? null : context.getSystemService(name);
	}

	static Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		return context.registerReceiver(receiver, filter);
	}
}
