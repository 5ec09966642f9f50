/*
 * Shows a community web page: onCreate inflates the layout by resource name, binds the title and
 * back button, then asks HttpHelper for the page address and loads it in the WebView when the
 * callback returns. The reply's JSON decides the outcome: code 0 with a non-empty data string
 * loads that URL, code 0 with an empty string shows a not-yet-open toast, and any other code shows
 * an error toast. The title back button and the hardware back key both start UserCenterActivity
 * and finish this screen.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.LogUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.httphelper.HttpHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameBBSActivity extends Activity{
	
	private Context context;
	private int[] views;
	private Button btn_title_back;
	private TextView tv_title_text;
	private WebView web_game_bbs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = GameBBSActivity.this;
		// Layout and view ids are resolved from their names at runtime through ViewUtil.getId
		// instead of fixed R constants.
		setContentView(LayoutInflater.from(context).inflate(
				ViewUtil.getId(context, "u9gc_game_bbs", "layout"), null));
		findView();
		fillData();
		// Must follow findView, because the response callback writes into web_game_bbs.
		showWebGameBBS();
		AndroidUtil.addActivity(this);
	}
	
	private void findView(){
		// The order of this array fixes the indexes read below: 0 back button, 1 title text, 2 web
		// view.
		views = new int[]{
				ViewUtil.getId(context, "btn_title_back", "id"),
				ViewUtil.getId(context, "tv_title_text", "id"),
				ViewUtil.getId(context, "u9gc_web_game_bbs", "id"),
				};
		btn_title_back = (Button) findViewById( views[0]);
		tv_title_text = (TextView) findViewById( views[1]);
		web_game_bbs = (WebView) findViewById( views[2]);
		btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View v) {
				onKeyBack();
			}
		}));
	}
	
	private void fillData(){
		Typeface typeFace = Typeface.createFromAsset(GameBBSActivity.this.getAssets(), "fonts/MINIJLX.TTF");
		tv_title_text.setTypeface(typeFace);
		tv_title_text.setText("游戏社区");
	}
	

	/**
	 * 显示游戏社区
	 */
	public void showWebGameBBS() {

		try {
			HttpHelper.getInstance().u9GetGameBBS(context, new HttpHelper.U9HttpCallback() {

				@Override
				public void onBack(JSONObject json) {
					try {
						int code = json.getInt("code");
						if (code == 0) {
							String url = json.getString("data");
							// An empty data string is how the reply says no address is configured,
							// so nothing is loaded.
							if (url.equals("")) {
								LogUtil.log("U9LOG", "----未配置社区连接-");
								Toast.makeText(context, "该功能暂未开放", Toast.LENGTH_LONG).show();
							} else {
								Log.e("----showWebGameBBS--url-", url);
								web_game_bbs.getSettings().setUseWideViewPort(true);
								web_game_bbs.getSettings().setLoadWithOverviewMode(true);
								web_game_bbs.loadUrl(url);
								// Loading every clicked link in this same WebView and returning
								// true keeps navigation inside the page rather than passing it to
								// another app.
								web_game_bbs.setWebViewClient(new WebViewClient() {//设置webview内部跳转

									@Override
									public boolean shouldOverrideUrlLoading(WebView view, String url) {
										view.loadUrl(url);
										return true;
									}
								});
							}
						} else {
							SPPopupWarn.showSPToast(context, "访问异常，请稍后再试！", Toast.LENGTH_LONG);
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
	
	private void onKeyBack(){
		startActivity(new Intent(GameBBSActivity.this, UserCenterActivity.class));
		finish();
		overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
				ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyBack();
		}
		// After onKeyBack has started the user center, the key event still goes to the default
		// handler.
		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    protected void onDestroy() {
      //销毁时关闭弹出框
    	SPPopupWarn.dismissSPLoadingDialog();
        super.onDestroy();
    }

}
