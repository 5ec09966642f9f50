/*
 * STAND-IN for the WeChat app and its open SDK (sign-in service, not rebuilt): only what WXEntryActivity uses.
 * The "app" accepts every auth request at once and answers, like WeChat, by starting <package>.wxapi.WXEntryActivity
 * with a made-up auth code that is the same on every call (one stable demo user).
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

public class WXAPIFactory {
	public static final String AUTH_CODE = "wx-demo-user-code";
	private static final String EXTRA_CODE = "_wxapi_sendauth_resp_token";
	private static final String EXTRA_STATE = "_wxapi_sendauth_resp_state";

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				Log.i("WXAPI", "registerApp " + id);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (!(req instanceof SendAuth.Req)) {
					return false;
				}
				Log.i("WXAPI", "sendReq auth scope=" + ((SendAuth.Req) req).scope);
				Intent intent = new Intent();
				intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
				intent.putExtra(EXTRA_CODE, AUTH_CODE);
				intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
					return false;
				}
				SendAuth.Resp resp = new SendAuth.Resp();
				resp.errCode = BaseResp.ErrCode.ERR_OK;
				resp.code = intent.getStringExtra(EXTRA_CODE);
				resp.state = intent.getStringExtra(EXTRA_STATE);
				handler.onResp(resp);
				return true;
			}
		};
	}
}
