/*
 * Runs a third-party account login inside a WebView and turns the final redirect into a stored
 * local user. The static bundle must be filled before the activity starts: it supplies
 * thirdPartyUrl to load, and okUrl, failedUrl and thirdtype to judge the result. Every navigation
 * stays in the same WebView. onPageFinished handles only the first finished URL containing
 * "/login": a match on okUrl has its query parameters read as the login result, saved to the
 * database and reported as a success, while any other such URL reports failure. After a success,
 * bound accounts fetch user-center details, and the activity finishes one second after opening the
 * login notice screen.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.sp.util.commonutils.LogUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.sp.util.jsona.JsonUtil;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.bean.UserBean;
import com.zensavia.bean.UserNowBean;
import com.zensavia.httphelper.HttpHelper;
import com.zensavia.listener.Listeners;
import com.youlongteng.channelstatistics.ChannelStatistics;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;

import org.json.JSONException;
import org.json.JSONObject;

/** 三方账号登录页面 */
public class ThirdPartyLoginActivity extends Activity{
	private Context context;
	private Button btn_title_back;
	private ImageView iv_title_text;
	private int[] views;
	/**
	 * Static and not set in this class; it must hold thirdPartyUrl, okUrl, failedUrl and thirdtype
	 * before onCreate, because onCreate loads thirdPartyUrl from it straight away.
	 */
	public static Bundle bundle = null;
	private WebView web_third_account_login;
	/**
	 * Latches after the first qualifying /login page, so later redirects or reloads cannot report
	 * the result a second time.
	 */
	private boolean hadGetResultUrl = false;
	Thread dismissThread = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = ThirdPartyLoginActivity.this;
		View v = LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_third_account_login", "layout"), null);
		setContentView(v);
		LogUtil.log("---ThirdPartyLoginActivity---", "----onCreate---");
		findView();
		fillData();
		// Runs after findView because it uses the WebView that findView looked up.
		ThirdAccountLoginWebView();
	}
	public void findView(){
		views = new int[] { ViewUtil.getId(context, "btn_title_back", "id"),
				ViewUtil.getId(context, "u9gc_web_third_account_login", "id"),
				ViewUtil.getId(context, "iv_title_text", "id") };

		btn_title_back = (Button) findViewById(views[0]);
		web_third_account_login = (WebView) findViewById(views[1]);
		iv_title_text = (ImageView) findViewById(views[2]);

		btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View v) {
				onKeyBack();
			}
		}));
	}
	
	public void fillData(){
		iv_title_text.setImageResource(ViewUtil.getId(context, "u9gc_ic_img_title_text_third_login", "drawable"));
	}
	
	/**
	 * Deletes the app's WebView databases and three cache directories. The database deletes share
	 * one guard, while each directory is removed only if it exists.
	 */
	public void clearWebViewCache(){
    	try {
    		deleteDatabase("webview.db");
    		deleteDatabase("webviewCookiesChromium.db");
    		deleteDatabase("webviewCookiesChromiumPrivate.db");
    		} catch (Exception e) {
    			e.printStackTrace();
    		}
    	
		File appCacheDir = new File(getFilesDir().getAbsolutePath()
				  + "/webcache");
		Log.e("", "appCacheDir path=" + appCacheDir.getAbsolutePath());

		File webviewCacheDir = new File(getCacheDir().getAbsolutePath()
				  + "/webviewCacheChromium");
		Log.e("", "webviewCacheDir path=" + webviewCacheDir.getAbsolutePath());

		File webviewCacheDir2 = new File(getCacheDir().getAbsolutePath()
				  + "/webviewCacheChromiumStaging");
		Log.e("", "webviewCacheDir2 path=" + webviewCacheDir2.getAbsolutePath());
		    
		if (webviewCacheDir.exists()){
			deleteFile(webviewCacheDir);
		}
		
		if(webviewCacheDir2.exists()){
			deleteFile(webviewCacheDir2);
		}
		    
		if (appCacheDir.exists()){
			deleteFile(appCacheDir);
        	}
    }

	/**
	 * Overloads Context.deleteFile(String) with a File argument. A directory is emptied
	 * depth-first before it is removed, because File.delete cannot remove a non-empty directory; a
	 * plain file reaches delete twice, and the second call just returns false.
	 */
	public void deleteFile(File file) {
		Log.i("", "delete file path=" + file.getAbsolutePath());

	if (file.exists()) {
		if (file.isFile()) {
			file.delete();
		} else if (file.isDirectory()) {
			File files[] = file.listFiles();
			for (int i = 0; i < files.length; i++) {
				deleteFile(files[i]);
			}
		}
		file.delete();
		} else {
			Log.e("", "delete file no exists " + file.getAbsolutePath());
		}
	}
	
	/**
	 * Enables JavaScript and wide-viewport layout, turns off saved passwords and bypasses the HTTP
	 * cache, then loads the login page named in the bundle.
	 */
	public void ThirdAccountLoginWebView() {

		WebSettings webSettings = web_third_account_login.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setSavePassword(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存

		web_third_account_login.requestFocus();

		web_third_account_login.loadUrl(bundle.getString("thirdPartyUrl"));

		web_third_account_login.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler,SslError error) {
				// Cancelling stops the load of any page whose certificate check fails, so such a
				// login cannot go on.
				handler.cancel();
			}
			@Override
			public void onLoadResource(WebView view, String url) {
			}
			
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Only URLs containing /login are judged, and matching is by substring. Example:
				// if okUrl is "ok", a finished URL ".../login/ok?..." is a success; a /login URL
				// containing neither okUrl nor failedUrl is treated as a failure, the same as
				// failedUrl.
				if (url.contains("/login") && !hadGetResultUrl) {
					
					if (url.contains(bundle.getString("okUrl"))) {
						
						hadGetResultUrl = true;
						
						Uri result_okurl = Uri.parse(url);
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject();
							// Each query parameter becomes a string field of jsonObject. getInt
							// below parses n and b from those strings, and any missing key throws
							// JSONException, which ends in the failure toast and callback at the
							// bottom.
							for (String name : result_okurl.getQueryParameterNames()) {//每个值都已解码
								jsonObject.put(name, result_okurl.getQueryParameter(name));
							}
							Log.e(" ---third", String.valueOf(jsonObject.names()));
							String thirdtype = bundle.getString("thirdtype");
							// Any thirdtype containing "weibo" is reported and stored as "sina".
							if(thirdtype.contains("weibo")){
								thirdtype = "sina";
							}
							//channel---------------
							if(jsonObject.getInt("n")==1){
								ChannelStatistics.getInstance().regist(jsonObject.getString("id"));
							}
							ChannelStatistics.getInstance().login(jsonObject.getString("id"), "0", "3", thirdtype);
							String toekn = jsonObject.getString("t");
							String expiry = jsonObject.getString("l");
							String uid = jsonObject.getString("id");
							String nickName = jsonObject.getString("u2");
							String username = jsonObject.getString("u");
							int isbind = jsonObject.getInt("b");
							if(toekn == null || expiry == null || uid == null){
								SPPopupWarn.showSPToast(context,"登录失败，请重试！",Toast.LENGTH_LONG);
								Listeners.getInstance().u9OnLoginListener.onFailure("登录失败，请重试！");
								return;
							}
							
	            			//保存本地后 返回onSuccess接口  **关闭整个sdk接口界面
							UserBean userbean = new UserBean();
							userbean.setToken(toekn);
							userbean.setExpiry(expiry);
							userbean.setUserId(uid);
							userbean.setUserName(username);
							userbean.setIsBind(isbind);
							
							// A bound account (b == 1) is stored as a remembered ordinary login
							// with no third-party name. Any other b is stored as a third-party
							// login named by thirdtype and is not remembered.
							if(userbean.getIsBind() == 1){//判断一下哪些是三方登录
								userbean.setThirdLogin(false);
								userbean.setThirdPartName("");
								userbean.setRemember(true);
							}else{
								userbean.setThirdLogin(true);
								userbean.setThirdPartName(thirdtype);
								userbean.setRemember(false);
							}
							userbean.setNickname(nickName);
							userbean.setLongToken("");
							userbean.setPhoneNumber("");
							UserNowBean usernowbean = new UserNowBean();
							usernowbean.setAll(userbean);
							
							// This is the same delete, insert and update sequence as the other
							// login paths. clearWebViewCache runs only if all three database calls
							// succeed, and a failure here is printed without stopping the success
							// report below.
							try {
								SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
								SQLiteEasyHelper.getInstance().insertEDB(usernowbean);
								SQLiteEasyHelper.getInstance().updateEDB(userbean, "userId", userbean.getUserId());
								clearWebViewCache();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							}
							// For bound accounts this requests fuller user details and rewrites
							// the stored rows when they arrive; unbound accounts keep the record
							// built above.
							getUserCenterInfo(usernowbean);
	            			
	            			SPPopupWarn.showSPToast(context,"登录成功",Toast.LENGTH_LONG);
	            			Listeners.getInstance().u9OnLoginListener.onSuccess(toekn, uid);
	            			startActivity(new Intent(ThirdPartyLoginActivity.this,LoginNoticeAnimationActivity.class)
	            									.putExtra("UserNowBean",usernowbean));
	            			// finish is deferred by one second through thirdloginhandler instead
	            			// of being called right after the notice screen starts.
	            			thirdloginhandler.sendEmptyMessageDelayed(0, 1000);
						} catch (JSONException e) {
							e.printStackTrace();
							SPPopupWarn.showSPToast(context,"登录失败，请重试！",Toast.LENGTH_LONG);
							Listeners.getInstance().u9OnLoginListener.onFailure("登录失败，请重试！");
						}
					} else if (url.contains(bundle.getString("failedUrl"))) {
						hadGetResultUrl = true;
						Listeners.getInstance().u9OnLoginListener.onFailure("登录失败，请重试！");
					} else {
						hadGetResultUrl = true;
						Listeners.getInstance().u9OnLoginListener.onFailure("登录失败，请重试！");
					}
				}
			}
		});
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there; any message,
	 * whatever its what value, finishes the activity.
	 */
	Handler thirdloginhandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			finish();
			return;
		};
	};
	/**
	 * Returns at once for unbound accounts. Otherwise it fetches details with the new token and
	 * copies the local login flags (IMEI, bind, long token, remember, third-party) onto the parsed
	 * bean, so the server data cannot change how this login was classified. It then repeats the
	 * delete, insert and update save.
	 */
	private void getUserCenterInfo(final UserNowBean usernowbean){
		if(usernowbean.getIsBind() == 0){
			return;
		}
		try {
			HttpHelper.getInstance().u9GetUserInfo(context, usernowbean.getToken(), new HttpHelper.U9HttpCallback(){
				@Override
				public void onBack(JSONObject jsonObject) {
					try {
						int code = jsonObject.getInt("code");
						if (code == 0) {
							JsonUtil jsonUtil = new JsonUtil();
							UserBean userbean = jsonUtil.parserJson(jsonObject.getJSONObject("data"), UserBean.class);
							
							userbean.setIMEILogin(usernowbean.isIMEILogin());
							userbean.setIsBind(usernowbean.getIsBind());
							userbean.setLongToken(usernowbean.getLongToken());
							userbean.setRemember(usernowbean.isRemember());
							userbean.setThirdLogin(usernowbean.isThirdLogin());
							userbean.setThirdPartName(usernowbean.getThirdPartName());
							usernowbean.setAll(userbean);
							try {
								SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
								SQLiteEasyHelper.getInstance().insertEDB(usernowbean);
								SQLiteEasyHelper.getInstance().updateEDB(userbean, "userId", userbean.getUserId());
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							}
						} else {
							// A non-zero code only shows the message; success was already
							// reported, so no failure callback is sent.
							String message = jsonObject.getString("message");
							SPPopupWarn.showSPToast(context,message,Toast.LENGTH_LONG);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Back, from either the title button or the hardware key, returns to LoginActivity and closes
	 * this screen.
	 */
	private void onKeyBack() {
		startActivity(new Intent(ThirdPartyLoginActivity.this,LoginActivity.class));
		finish();
		overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), 
				ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyBack();
		}
		// The back key still goes to super after onKeyBack has already started finishing the
		// activity.
		return super.onKeyDown(keyCode, event);
	};
	
	@Override
	protected void onDestroy() {
		LogUtil.log("---ThirdPartyLoginActivity---", "----onDestroy---");
		// Dismisses any loading dialog before the activity is torn down.
		SPPopupWarn.dismissSPLoadingDialog();
		super.onDestroy();
	}

}
