/*
 * STAND-IN for the WeChat app and its open SDK (sign-in service, not rebuilt): only what WXEntryActivity uses.
 * The "app" accepts every auth request at once and answers, like WeChat, by starting <package>.wxapi.WXEntryActivity
 * with a made-up auth code that is the same on every call (one stable demo user).
 */
package com.tencent.mm.opensdk.modelbase;

public abstract class BaseReq {
	public String transaction;
}
