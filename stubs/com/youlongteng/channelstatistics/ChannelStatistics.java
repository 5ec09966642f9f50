/*
 * STAND-IN for the channel statistics SDK com.youlongteng.channelstatistics.ChannelStatistics: the reports
 * (init, launch, login, regist, bind, createRole) are logged (tag "ChannelStatistics"). gameUpdate answers "0" (no
 * update) unless the system property channelstatistics.updateUrl names a download url, which it then answers.
 */
package com.youlongteng.channelstatistics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class ChannelStatistics {
	private static final String TAG = "ChannelStatistics";
	private static ChannelStatistics instance;

	public interface Callback {
		void doBack(String data);
	}

	public static synchronized ChannelStatistics getInstance() {
		if (instance == null) {
			instance = new ChannelStatistics();
		}
		return instance;
	}

	public void init(Context context, String secret, String appId, String source, String channelId) {
		Log.i(TAG, "init appId=" + appId + " source=" + source + " channelId=" + channelId);
	}

	public void launch() {
		Log.i(TAG, "launch");
	}

	public void login(String userId, String auto, String accountType, String thirdName) {
		Log.i(TAG, "login userId=" + userId + " auto=" + auto + " type=" + accountType + " third=" + thirdName);
	}

	public void regist(String userId) {
		Log.i(TAG, "regist userId=" + userId);
	}

	public void bind(String userId) {
		Log.i(TAG, "bind userId=" + userId);
	}

	public void createRole(String userId, String serverId, String roleId, String roleName) {
		Log.i(TAG, "createRole userId=" + userId + " serverId=" + serverId + " roleId=" + roleId + " roleName=" + roleName);
	}

	/** Answers later on the main thread: "0" = no update, else the download url. */
	public void gameUpdate(final Callback callback) {
		final String url = System.getProperty("channelstatistics.updateUrl", "");
		Log.i(TAG, "gameUpdate url=" + url);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.doBack(url.length() == 0 ? "0" : url);
			}
		});
	}
}
