/*
 * Shows the registration agreement page in a WebView and returns to the previous screen when the
 * user goes back or confirms reading. findView resolves the views by name and points both buttons
 * at onKeyBack. fillData then sets the title image and WebView settings, loads the fixed page, and
 * keeps a loading dialog up from each page start until it finishes.
 */
package com.zensavia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;

public class RegisterAgreementActivity extends Activity {

	private Context context;

	private ImageView iv_title_text;
	private Button btn_title_back, btn_register_agreement_readed;

	private static final String agreementURL = "http://passport.agreement-host.example/pages/policies_terms.html?mobile";

	private WebView wv_register_agreement;
	private int[] views;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		View view = LayoutInflater.from(context).inflate(
				ViewUtil.getId(context, "u9gc_register_agreement", "layout"),
				null);

		setContentView(view);

		findView();

		fillData();

		AndroidUtil.addActivity(this);
	}

	@SuppressWarnings("deprecation")
	private void findView() {
		int index = 0;
		views = new int[] { 
				ViewUtil.getId(context, "iv_title_text", "id"),
				ViewUtil.getId(context, "btn_title_back", "id"),
				ViewUtil.getId(context, "wv_register_agreement", "id"),
				ViewUtil.getId(context, "btn_register_agreement_readed", "id"),
				};

		index = 0;

		iv_title_text = (ImageView) findViewById(views[index++]);
		btn_title_back = (Button) findViewById(views[index++]);

		wv_register_agreement = (WebView) findViewById(views[index++]);
		btn_register_agreement_readed = (Button) findViewById(views[index++]);

		btn_title_back.setOnClickListener(new OnAllClickListener(
				new OnAllClickListener.OnThisClicked() {
					@Override
					public void onClicked(View v) {
						onKeyBack();
					}
				}));
		
		// Confirming only finishes this screen, just like going back; the agreement checkbox on
		// the registration screen keeps its state.
		btn_register_agreement_readed.setOnClickListener(new OnAllClickListener(
				new OnAllClickListener.OnThisClicked() {
					@Override
					public void onClicked(View v) {
						onKeyBack();
					}
				}));
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private void fillData() {

		iv_title_text.setImageResource(ViewUtil.getId(context,
				"u9gc_ic_img_title_text_register_agreement", "drawable"));

		wv_register_agreement.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Each page start shows the loading dialog; onPageFinished dismisses it.
				SPPopupWarn.showSPLoadingDialog(context, "加载中...", false, false);
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				SPPopupWarn.dismissSPLoadingDialog();
				super.onPageFinished(view, url);
			}
		});

		WebSettings websettings = wv_register_agreement.getSettings();

		websettings.setJavaScriptEnabled(true);

		websettings.setTextSize(WebSettings.TextSize.SMALLER);
		// The layout background shows through.
		wv_register_agreement.setBackgroundColor(Color.TRANSPARENT);
		
		wv_register_agreement.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

		wv_register_agreement.loadUrl(agreementURL);
	}

	private void onKeyBack() {
		// Only finishes, so the registration screen beneath resumes.
		finish();
		overridePendingTransition(
				ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
				ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as both buttons, and the event still reaches the
		// superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}

}
