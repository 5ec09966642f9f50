/*
 * STAND-IN for the WeChat app and its open SDK (sign-in service, not rebuilt): only what WXEntryActivity uses.
 * The "app" accepts every auth request at once and answers, like WeChat, by starting <package>.wxapi.WXEntryActivity
 * with a made-up auth code that is the same on every call (one stable demo user).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public interface IWXAPI {
	boolean registerApp(String appId);

	boolean sendReq(BaseReq req);

	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
