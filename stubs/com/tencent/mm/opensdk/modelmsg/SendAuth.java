/*
 * STAND-IN for the WeChat app and its open SDK (sign-in service, not rebuilt): only what WXEntryActivity uses.
 * The "app" accepts every auth request at once and answers, like WeChat, by starting <package>.wxapi.WXEntryActivity
 * with a made-up auth code that is the same on every call (one stable demo user).
 */
package com.tencent.mm.opensdk.modelmsg;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;

public final class SendAuth {
	public static class Req extends BaseReq {
		public String scope;
		public String state;
	}

	public static class Resp extends BaseResp {
		public String code;
		public String state;
	}
}
