/*
 * Sends every SDK server call as a Volley POST through one shared queue and returns the parsed
 * JSON to a callback. Each public u9 method builds a parameter map with params, which starts with
 * the appid saved by u9Init, and picks the account, pay or service base chosen by isOpenTest. send
 * applies a single-attempt 20-second policy, turns off caching and shows a loading dialog. The
 * response or the error closes that dialog before the callback runs on the main thread, and errors
 * arrive as {code:-1, message}, so callbacks handle one shape.
 */
package com.zensavia.httphelper;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.sp.util.commonutils.LogUtil;
import com.sp.util.commonutils.NetUtils;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.bean.InitParamsBean;
import com.zensavia.bean.PayParamsBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK服务器请求：每个u9方法以POST把参数发到HttpConfig的对应路由，应答的JSON在主线程交给回调。
 * 每个请求都带 appid；网络或解析错误时回调 {code:-1,message:...}。
 */
public class HttpHelper {
	/**
	 * Created on the first getInstance; it holds the queue, the base URLs and the appid for the
	 * process.
	 */
	private static HttpHelper httpHelper = null;
	/**
	 * Milliseconds per attempt: 20 s.
	 */
	private static final int TIME_OUT = 20000;
	private RequestQueue requestQueue;
	/**
	 * Online servers are used unless isOpenTest(true) is called; URLs are joined at call time, so
	 * a switch affects only later requests.
	 */
	private String accountBase = HttpConfig.URL_BASE_ACCOUNT_ONLINE;//帐号服务器
	private String payBase = HttpConfig.URL_BASE_PAY_ONLINE;//支付服务器
	private String serviceBase = HttpConfig.CUSTOM_SERVICE_URL_ONLINE;//客服服务器
	/**
	 * Empty until u9Init, so requests made earlier carry appid "".
	 */
	private String appId = "";

	public interface U9HttpCallback {
		void onBack(JSONObject json);
	}

	private HttpHelper() {
	}

	/**
	 * synchronized, so concurrent first calls still create only one instance.
	 */
	public static synchronized HttpHelper getInstance() {
		if (httpHelper == null) {
			httpHelper = new HttpHelper();
		}
		return httpHelper;
	}

	/** 选择测试或正式服务器 */
	public void isOpenTest(boolean isTest) {
		accountBase = isTest ? HttpConfig.URL_BASE_ACCOUNT_TEST : HttpConfig.URL_BASE_ACCOUNT_ONLINE;
		payBase = isTest ? HttpConfig.URL_BASE_PAY_TEST : HttpConfig.URL_BASE_PAY_ONLINE;
		serviceBase = isTest ? HttpConfig.CUSTOM_SERVICE_URL_TEST : HttpConfig.CUSTOM_SERVICE_URL_ONLINE;
	}

	/** 保存初始化参数（appid随每个请求发送），建立请求队列 */
	public void u9Init(Context context, InitParamsBean initParamsBean) {
		// Must run before other calls so their appid is set; it also creates the queue from the
		// application context.
		appId = initParamsBean.getAppId();
		queue(context);
		LogUtil.log("HttpHelper.u9Init", "appid=" + appId + " account=" + accountBase);
	}

	/** 密码加密：MD5小写十六进制，相同密码总得出相同结果 */
	public String executePass(String password) {
		try {
			// A null password is hashed as "", so null and empty give the same result.
			byte[] digest = MessageDigest.getInstance("MD5").digest((password == null ? "" : password).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns a signed byte into 0 to 255, so byte -1 prints as "ff"; each byte
				// yields two digits, 32 characters in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Java requires every platform to provide MD5 and UTF-8, so these are rethrown as
			// unchecked errors.
			throw new IllegalStateException(e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** /auth: appid, username, password (executePass后的；isEncoded为false时在此加密) */
	public void u9Login(Context context, String userName, String password, boolean isEncoded, U9HttpCallback callback)
			throws UnsupportedEncodingException, JSONException {
		// isEncoded true sends the password unchanged, for callers that already hold the hash;
		// hashing it again would give a different value.
		post(context, accountBase + HttpConfig.URL_LOGIN, params("username", userName, "password",
				isEncoded ? password : executePass(password)), callback);
	}

	/** /quickauth: appid, token, longtoken */
	public void u9AutoTokenLogin(Context context, String token, String longToken, U9HttpCallback callback)
			throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_AUTO_TOKEN_LOGIN, params("token", token, "longtoken", longToken), callback);
	}

	/** /quicklog: appid, deviceid (本机uuid) */
	public void u9QuickVisitIn(Context context, U9HttpCallback callback) throws UnsupportedEncodingException, JSONException {
		// The device id comes from the persisted UUID, so repeated guest logins on this install
		// send the same id.
		String deviceId = new NetUtils.DeviceUuidFactory(context).getDeviceUuid().toString();
		post(context, accountBase + HttpConfig.URL_QUICK_VISIT_IN, params("deviceid", deviceId), callback);
	}

	/** /logout: appid, token */
	public void u9Logout(Context context, String token, U9HttpCallback callback) throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_LOGOUT, params("token", token), callback);
	}

	/** /userprofile: appid, token */
	public void u9GetUserInfo(Context context, String token, U9HttpCallback callback) throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_GET_USER_INFO, params("token", token), callback);
	}

	/** /applyphonecode4reg: appid, phone */
	public void u9GetPhoneCheckCode(Context context, String phone, U9HttpCallback callback) throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_GET_PHONE_CHECK_CODE, params("phone", phone), callback);
	}

	/** /regphone: appid, phone, password (executePass), code */
	public void u9RegisterPhone(Context context, String phone, String password, String code, U9HttpCallback callback)
			throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_GET_REGISTER_PHONE,
				params("phone", phone, "password", executePass(password), "code", code), callback);
	}

	/** /register: appid, username, password (executePass) */
	public void u9RegisterNormal(Context context, String userName, String password, U9HttpCallback callback)
			throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_GET_REGISTER_NORMAL,
				params("username", userName, "password", executePass(password)), callback);
	}

	/** /applyphonecodebyusername: appid, username, phone */
	public void u9GetphoneCheckCodeByUserName(Context context, String userName, String phone, U9HttpCallback callback)
			throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_GET_PHONE_CHECK_CODE_BY_USERNAME,
				params("username", userName, "phone", phone), callback);
	}

	/** /resetpwdbyphone: appid, username, phone, code, password (executePass) */
	public void u9ResetPwdByPhone(Context context, String userName, String phone, String code, String password,
			U9HttpCallback callback) throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_RESET_PWD_BY_PHONE,
				params("username", userName, "phone", phone, "code", code, "password", executePass(password)), callback);
	}

	/** /ologin: appid, type ("qq"/"weibo") */
	public void u9ThirdPartyLogin(Context context, String type, U9HttpCallback callback) {
		post(context, accountBase + HttpConfig.URL_THIRD_ACCOUNT_LOGIN, params("type", type), callback);
	}

	/** /bridging: appid, type ("facebook", or "wx" from WXEntryActivity), openid (WeChat: the auth code), username, email */
	public void u9ThirdPartyFaceBookLogin(Context context, String type, String openId, String userName, String email,
			U9HttpCallback callback) {
		// Every parameter passes through params, so a null userName or email is sent as "".
		post(context, accountBase + HttpConfig.URL_THIRD_ACCOUNT_FACEBOOK_LOGIN,
				params("type", type, "openid", openId, "username", userName, "email", email), callback);
	}

	/** /modifypwd: appid, token, oldpassword, password (both executePass) */
	public void u9ModifyPassWord(Context context, String token, String oldPassword, String password, U9HttpCallback callback)
			throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_MODIFY_PWD, params("token", token, "oldpassword",
				executePass(oldPassword), "password", executePass(password)), callback);
	}

	/** /applyphonecode: appid, token, phone, type ("bindphone"/"unbindphone") */
	public void u9ApplyBindPhoneCode(Context context, String token, String phone, String type, U9HttpCallback callback)
			throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_GET_PHONE_BIND_CHECK_CODE,
				params("token", token, "phone", phone, "type", type), callback);
	}

	/** /bindphone: appid, token, phone, code, password (executePass; "" when none was typed) */
	public void u9BindPhone(Context context, String token, String phone, String code, String password, U9HttpCallback callback)
			throws UnsupportedEncodingException {
		// An empty or null password is sent as "" rather than hashed, because a hash is never
		// empty.
		post(context, accountBase + HttpConfig.URL_BIND_PHONE, params("token", token, "phone", phone, "code", code,
				"password", password == null || password.length() == 0 ? "" : executePass(password)), callback);
	}

	/** /unbindphone: appid, token, phone, code */
	public void u9UnBindPhone(Context context, String token, String phone, String code, U9HttpCallback callback)
			throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_UNBIND_PHONE, params("token", token, "phone", phone, "code", code), callback);
	}

	/** /bindusername: appid, token, username, password (executePass) */
	public void u9BindAccountUserName(Context context, String token, String userName, String password, U9HttpCallback callback)
			throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_BIND_ACCOUNT_USERNAME,
				params("token", token, "username", userName, "password", executePass(password)), callback);
	}

	/** /hotgames: appid, token */
	public void u9GetMoreGames(Context context, String token, U9HttpCallback callback) {
		post(context, accountBase + HttpConfig.URL_MORE_GAMES, params("token", token), callback);
	}

	/** /bbslink: appid */
	public void u9GetGameBBS(Context context, U9HttpCallback callback) throws UnsupportedEncodingException {
		post(context, accountBase + HttpConfig.URL_GAME_BBS, params(), callback);
	}

	/** 客服 /getinfo: appid */
	public void u9GetCustomerService(Context context, U9HttpCallback callback) throws UnsupportedEncodingException {
		post(context, serviceBase + HttpConfig.URL_GET_CUSTOMER_SERVICE, params(), callback);
	}

	/** 客服 /getfaq: appid */
	public void u9GetCommonQuestion(Context context, U9HttpCallback callback) throws UnsupportedEncodingException {
		post(context, serviceBase + HttpConfig.URL_GET_COMMON_QUESTION, params(), callback);
	}

	/** 客服 /ask (multipart): appid, type, userid, content, phone; files image1, image2 (null ones skipped) */
	public void u9SubmitQuestion(Context context, String type, String userId, String content, String phone,
			Map<String, File> files, U9HttpCallback callback) throws UnsupportedEncodingException {
		Map<String, String> map = params("type", type, "userid", userId, "content", content, "phone", phone);
		// Goes straight to send with a MultipartRequest, which reads the files while it is being
		// constructed.
		send(context, new MultipartRequest(serviceBase + HttpConfig.URL_SUBMIT_QUESTION, map, files, callback));
	}

	/** 客服 /getasksbygameandppid: appid (the argument), userid, lastid ("" = newest), lines */
	public void u9GetUserQuestionHistory(Context context, String appId, String userId, String lastId, String lines,
			U9HttpCallback callback) {
		Map<String, String> map = params("userid", userId, "lastid", lastId, "lines", lines);
		// Put after params, so the given appId replaces the one from u9Init.
		map.put("appid", appId);
		post(context, serviceBase + HttpConfig.URL_USERQUESTION_HISTORY, map, callback);
	}

	/** 支付 /orderlist: appid (the argument), token, type ("all"), lastid (last order_sn, "" = newest), lines */
	public void u9RechargeHistory(Context context, String token, String appId, String type, String lastId, String lines,
			U9HttpCallback callback) {
		Map<String, String> map = params("token", token, "type", type, "lastid", lastId, "lines", lines);
		// The same override: the argument replaces the stored appid.
		map.put("appid", appId);
		post(context, payBase + HttpConfig.URL_RECHARGE_HISTORY, map, callback);
	}

	/** 支付 /getpaylist: appid, token */
	public void u9GetPayList(Context context, String token, U9HttpCallback callback) {
		post(context, payBase + HttpConfig.URL_GET_PAYLIST, params("token", token), callback);
	}

	/**
	 * 支付 /recharge: appid, token, channel, amount, productid, productname, serverid, extra, currency, quantity;
	 * 应答 data: order_sn, url (支付页), callbackurl (成功返回地址), merchanturl (失败结束地址)
	 */
	public void u9Recharge(Context context, String token, String channel, PayParamsBean pay, U9HttpCallback callback) {
		// paramsCheck is not called here; PayParamsBean fields are sent as they are, with nulls as
		// "".
		post(context, payBase + HttpConfig.URL_RECHARGE, params("token", token, "channel", channel, "amount", pay.getAmount(),
				"productid", pay.getProductId(), "productname", pay.getProductName(), "serverid", pay.getServerId(),
				"extra", pay.getExtra(), "currency", pay.getCurrency(), "quantity", pay.getRealQuantity()), callback);
	}

	/** appid followed by the given name/value pairs; a null value is sent as "" */
	private Map<String, String> params(String... pairs) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("appid", appId);
		// i + 1 < length drops an unpaired trailing name, so ("a", "1", "b") yields only appid and
		// a; a repeated name keeps its last value.
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			map.put(pairs[i], pairs[i + 1] == null ? "" : pairs[i + 1]);
		}
		return map;
	}

	private synchronized RequestQueue queue(Context context) {
		if (requestQueue == null) {
			// Built once from the application context, so the queue does not hold on to the
			// caller's activity.
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}

	private void post(Context context, String url, Map<String, String> map, U9HttpCallback callback) {
		send(context, new JsonPostRequest(url, map, callback));
	}

	private void send(Context context, Request<JSONObject> request) {
		// The tag is the parameter map, so the log shows the URL and the parameters.
		LogUtil.log("HttpHelper=>" + request.getUrl(), "" + request.getTag());
		// Timeout 20 s, 0 retries, backoff multiplier 1: one attempt, which fails after 20 s
		// without an answer.
		request.setRetryPolicy(new DefaultRetryPolicy(TIME_OUT, 0, 1f));
		request.setShouldCache(false);
		// Shown for every request and not cancelable; deliverResponse or the error listener closes
		// it, and overlapping requests share SPPopupWarn's single dialog.
		SPPopupWarn.showSPLoadingDialog(context, "加载中...", false, false);
		// queue(context) creates the queue if u9Init has not already done so.
		queue(context).add(request);
	}

	/** 网络或解析错误时交给回调的应答 */
	private static JSONObject errorJson(String message) {
		JSONObject json = new JSONObject();
		// put fails only on a null key or a non-finite number, and neither is possible here.
		try {
			json.put("code", -1);
			json.put("message", message);
		} catch (JSONException e) {
			// 不会发生
		}
		return json;
	}

	/**
	 * A form POST whose parsed JSON reaches the callback; Volley delivers both success and error
	 * on the main thread.
	 */
	private static class JsonPostRequest extends Request<JSONObject> {
		private final Map<String, String> map;
		private final U9HttpCallback callback;

		JsonPostRequest(String url, Map<String, String> map, final U9HttpCallback callback) {
			super(Method.POST, url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtil.log("HttpHelper=>error", String.valueOf(error));
					SPPopupWarn.dismissSPLoadingDialog();
					// Network failures, timeouts, non-2xx statuses and parse errors all end here
					// with code -1.
					callback.onBack(errorJson("网络异常，请稍后再试！"));
				}
			});
			this.map = map;
			this.callback = callback;
			setTag(map);
		}

		@Override
		protected Map<String, String> getParams() throws AuthFailureError {
			// Volley form-encodes this map as the request body.
			return map;
		}

		@Override
		protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
			try {
				// The body is decoded as UTF-8 whatever the response header says, and the cache
				// entry is null because caching is off. Non-JSON text gives a ParseError and so
				// takes the error path.
				return Response.success(new JSONObject(new String(response.data, "UTF-8")), null);
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			} catch (JSONException e) {
				return Response.error(new ParseError(e));
			}
		}

		@Override
		protected void deliverResponse(JSONObject json) {
			LogUtil.log("HttpHelper<=" + getUrl(), json.toString());
			// The dialog is dismissed before the callback, so a loading dialog that the callback's
			// own next request opens is not closed.
			SPPopupWarn.dismissSPLoadingDialog();
			callback.onBack(json);
		}
	}

	/** multipart/form-data 上传：文字字段与文件 */
	private static class MultipartRequest extends JsonPostRequest {
		/**
		 * Separates the parts; the same string has to appear both in the body and in the content
		 * type.
		 */
		private static final String BOUNDARY = "----U9SDKFormBoundary7MA4YWxkTrZu0gW";
		private final byte[] body;

		MultipartRequest(String url, Map<String, String> map, Map<String, File> files, U9HttpCallback callback) {
			super(url, map, callback);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			try {
				for (Map.Entry<String, String> e : map.entrySet()) {
					// Each text part is a boundary line, a Content-Disposition line with the field
					// name, a blank line, the value, then CRLF.
					out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
							+ e.getValue() + "\r\n").getBytes("UTF-8"));
				}
				if (files != null) {
					for (Map.Entry<String, File> e : files.entrySet()) {
						// Null entries and paths that are not regular files are skipped without
						// error.
						if (e.getValue() == null || !e.getValue().isFile()) {
							continue;
						}
						out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"; filename=\"" + e.getValue().getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
						InputStream in = new FileInputStream(e.getValue());
						try {
							byte[] buf = new byte[8192];
							for (int n; (n = in.read(buf)) > 0;) {
								out.write(buf, 0, n);
							}
						} finally {
							// Closed in finally, so a failed read does not leave the stream open.
							in.close();
						}
						out.write("\r\n".getBytes("UTF-8"));
					}
				}
				// Closing delimiter: the boundary followed by two dashes.
				out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			} catch (IOException e) {
				LogUtil.log("HttpHelper=>multipart", String.valueOf(e));
			}
			body = out.toByteArray();
		}

		@Override
		public String getBodyContentType() {
			// Replaces Volley's form content type, so the server splits the parts by this
			// boundary.
			return "multipart/form-data; boundary=" + BOUNDARY;
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			// Because getBody is overridden, the inherited map is not form-encoded; the text
			// fields travel only inside the multipart body.
			return body;
		}
	}
}
