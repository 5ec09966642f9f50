/*
 * Runs WeChat login in two steps: sendAuth asks WeChat for authorization, and WeChat later opens
 * this activity with the result. onCreate hands the incoming intent to the SDK, which calls
 * onResp. onResp sends the auth code to the account server and, on success, stores the user,
 * reports statistics and notifies the shared login listener. Each outcome is reported to
 * u9OnLoginListener before the activity finishes.
 */
package com.ixdedex.rxxsc.dragon.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.sp.util.commonutils.LogUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.sp.util.warnview.SPPopupWarn;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.youlongteng.channelstatistics.ChannelStatistics;
import com.zensavia.bean.UserBean;
import com.zensavia.bean.UserNowBean;
import com.zensavia.httphelper.HttpHelper;
import com.zensavia.listener.Listeners;
import com.zensavia.ui.LoginNoticeAnimationActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信登录：sendAuth 向微信申请授权，微信带着授权码回到本界面，再由SDK服务器(/bridging, type "wx")完成登录。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	public static final String WX_APP_ID = "wx0000000000000000";//微信开放平台appid
	private IWXAPI api;

	/** 拉起微信授权 */
	public static void sendAuth(Context context) {
		// A fresh API object is created and registered on each call; nothing is kept between
		// sendAuth and the callback.
		IWXAPI api = WXAPIFactory.createWXAPI(context, WX_APP_ID, true);
		api.registerApp(WX_APP_ID);
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		// WeChat returns this state value with the response.
		req.state = "u9sdk_wx_login";
		api.sendReq(req);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WX_APP_ID, false);
		// When the SDK cannot handle the intent, the activity closes instead of staying open and
		// blank.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// A non-OK code, such as the user refusing, and a response that is not an auth response
		// are both reported as a cancelled login.
		if (resp.errCode != BaseResp.ErrCode.ERR_OK || !(resp instanceof SendAuth.Resp)) {
			Listeners.getInstance().u9OnLoginListener.onFailure("微信登录取消");
			finish();
			return;
		}
		// The one-time auth code goes in the openid parameter; username and email are sent empty.
		HttpHelper.getInstance().u9ThirdPartyFaceBookLogin(this, "wx", ((SendAuth.Resp) resp).code, "", "", new HttpHelper.U9HttpCallback() {
			@Override
			public void onBack(JSONObject json) {
				try {
					if (json.getInt("code") == 0) {
						JSONObject data = json.getJSONObject("data");
						// An n of 0 is counted as a login to an existing account, and any other
						// value as a new registration.
						if (data.getInt("n") == 0) {
							ChannelStatistics.getInstance().login(data.getString("id"), "0", "3", "wx");
						} else {
							ChannelStatistics.getInstance().regist(data.getString("id"));
						}
						UserBean userBean = new UserBean();
						userBean.setUserId(data.getString("id"));
						userBean.setToken(data.getString("t"));
						userBean.setExpiry(data.getString("l"));
						// u is optional and falls back to a default display name; id, t and l are
						// required and throw JSONException when absent.
						userBean.setUserName(data.optString("u", "微信用户"));
						userBean.setThirdLogin(true);
						userBean.setThirdPartName("wx");
						UserNowBean userNowBean = new UserNowBean();
						userNowBean.setAll(userBean);
						// The old current-user record is deleted before the new one is inserted,
						// then the saved user row with this userId is updated.
						SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
						SQLiteEasyHelper.getInstance().insertEDB(userNowBean);
						SQLiteEasyHelper.getInstance().updateEDB(userBean, "userId", userBean.getUserId());
						SPPopupWarn.showSPToast(WXEntryActivity.this, "登录成功", Toast.LENGTH_LONG);
						Listeners.getInstance().u9OnLoginListener.onSuccess(userBean.getToken(), userBean.getUserId());
						startActivity(new Intent(WXEntryActivity.this, LoginNoticeAnimationActivity.class).putExtra("UserNowBean", userNowBean));
					} else {
						SPPopupWarn.showSPToast(WXEntryActivity.this, json.getString("message"), Toast.LENGTH_LONG);
						Listeners.getInstance().u9OnLoginListener.onFailure("登录失败 " + json.getString("message"));
					}
				} catch (JSONException e) {
					Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
				} catch (ReflectiveOperationException e) {
					LogUtil.log("WXEntryActivity", String.valueOf(e));
					Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
				}
				// Reached on every path through onBack, so the activity ends once the server has
				// answered.
				finish();
			}
		});
	}
}
