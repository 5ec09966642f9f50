/*
 * Provides URL form encoding and a per-install device UUID that is worked out once, cached in a
 * static field and persisted in SharedPreferences.
 */
package com.sp.util.commonutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.UUID;

/**
 * 网络与设备标识工具
 */
public class NetUtils {

	public static String encodeUtf8(String str) throws UnsupportedEncodingException {
		// Form encoding: a space becomes "+", and non-ASCII characters become %XX escapes of their
		// UTF-8 bytes.
		return URLEncoder.encode(str, "UTF-8");
	}

	/**
	 * 设备唯一标识：由ANDROID_ID得出，取不到时随机生成；首次得出后保存在SharedPreferences中，以后不变
	 */
	public static class DeviceUuidFactory {
		private static final String PREFS_FILE = "device_id.xml";
		private static final String PREFS_DEVICE_ID = "device_id";
		// 很多设备共用的错误ANDROID_ID
		private static final String BAD_ANDROID_ID = "9774d56d682e549c";
		/**
		 * Shared by all instances; the first constructor fills it, and later constructors return
		 * at once.
		 */
		private static UUID uuid;

		public DeviceUuidFactory(Context context) {
			synchronized (DeviceUuidFactory.class) {
				if (uuid != null) {
					return;
				}
				SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
				String id = prefs.getString(PREFS_DEVICE_ID, null);
				if (id != null) {
					// A saved value wins, so the UUID stays the same across launches.
					uuid = UUID.fromString(id);
					return;
				}
				String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				try {
					if (androidId != null && !BAD_ANDROID_ID.equals(androidId)) {
						// Name-based UUID, so the same ANDROID_ID always yields the same UUID.
						uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
					} else {
						uuid = UUID.randomUUID();
					}
				} catch (UnsupportedEncodingException e) {
					uuid = UUID.randomUUID();
				}
				// commit writes synchronously inside the lock, so the value is stored before
				// another constructor can run.
				prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString()).commit();
			}
		}

		public UUID getDeviceUuid() {
			return uuid;
		}
	}
}
