package com.fentenix.pay.mobile.iapppaysecservice.utils;

import java.util.Map;

/**
 * Records a user event (its id and optional extra values) in the debug log.
 */
public final class EventUtils {
	public static void onEvent(String id, Map<String, String> extra) {
		DebugLog.log("event " + id + (extra != null ? " " + extra : ""));
	}
}
