/*
 * Hosts the payment page in a WebView and reports the result to u9GCPayListener. It loads
 * RechargeListActivity.PAY_URL with JavaScript enabled, then checks each navigated and started URL
 * by prefix. A URL starting with CALL_BACK_URL marks success, and one starting with MERCHANT_URL
 * ends the payment without success. Either match calls onKeyBack, as do the back key and the title
 * button. onKeyBack reports once per activity and finishes, and counts as failure unless a success
 * URL was seen first.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.LogUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.listener.Listeners;

public class RechargeChannelActivity extends Activity {
    /**
     * Static prefixes set from outside this class. Both checks skip an empty prefix, so an unset
     * value never matches any URL.
     */
    public static String MERCHANT_URL = "";//商户地址（支付失败结束地址）
    public static String CALL_BACK_URL = "";//商服地址（支付成功返回地址）
    private Context context;
    private int[] views;
    private TextView tv_title_text;
    private Button btn_title_back;
    private WebView webView;
    /**
     * Set only when a URL starts with CALL_BACK_URL; onKeyBack uses it to choose between onSuccess
     * and onFailure.
     */
    private boolean isPaySuccess = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        int mLayoutID= ViewUtil.getId(context, "u9gc_recharge_channel_layout", "layout");
        setContentView(mLayoutID);
        findView();
        fillData();
        AndroidUtil.addActivity(this);
    }

    /**
     * 绑定控件
     */
    private void findView() {
        views = new int[]{
                ViewUtil.getId(context, "tv_pay_channel_title_text", "id"),//0
                ViewUtil.getId(context, "btn_pay_channel_title_back", "id"),//1
                ViewUtil.getId(context, "u9gc_pay_channel_webview", "id"),//2
        };
        tv_title_text = ((TextView) findViewById(views[0]));
        btn_title_back = (Button) findViewById(views[1]);
        webView = (WebView) findViewById(views[2]);
    }

    /**
     * 填充值
     */
    private void fillData() {
        //字体
        Typeface fontFace = Typeface.createFromAsset(getAssets(), "fonts/MINIJLX.TTF");
        tv_title_text.setTypeface(fontFace);
        tv_title_text.setText("游戏充值");
        btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View view) {
                onKeyBack();
            }
        }));
        //webView处理
        webView.setWebViewClient(new WebViewClient() {

            /**
             * 截取页面url进行处理
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean need_return = false;
                LogUtil.log("RechargeChannelActivity=>url", url);
                // The success prefix is tested first, so a URL matching both prefixes counts as
                // success.
                if (!TextUtils.isEmpty(CALL_BACK_URL) && url.startsWith(CALL_BACK_URL)) {
                    isPaySuccess = true;
                    onKeyBack();
                    // After a match the screen is already finishing, and false leaves the URL to
                    // the WebView's default handling.
                    need_return = false;
                } else if (!TextUtils.isEmpty(MERCHANT_URL) && url.startsWith(MERCHANT_URL)) {
                    onKeyBack();
                    need_return = false;
                } else {
                    // Any other URL is loaded into this same WebView, and true marks it as
                    // handled.
                    view.loadUrl(url);
                    need_return = true;
                }

                return need_return;
            }

            /**
             * 每一次启动都会去判断是否包含固定链接，如果是则进行回调
             */
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                LogUtil.log("", "on Page Start :");
                LogUtil.log("RechargeChannelActivity=>Starturl", url);
                // Repeats the prefix checks for loads that reach page start without passing
                // through shouldOverrideUrlLoading, such as those started with loadUrl.
                if (!TextUtils.isEmpty(CALL_BACK_URL) && url.startsWith(CALL_BACK_URL)) {
                    isPaySuccess = true;
                    onKeyBack();
                } else if (!TextUtils.isEmpty(MERCHANT_URL) && url.startsWith(MERCHANT_URL)) {
                    onKeyBack();
                }
                super.onPageStarted(view, url, favicon);
            }
        });
        webView.getSettings().setJavaScriptEnabled(true);
        // PAY_URL is a static field of RechargeListActivity, so it must be set before this screen
        // opens.
        webView.loadUrl(RechargeListActivity.PAY_URL);
    }

    private void onKeyBack() {
        // One URL can match in both shouldOverrideUrlLoading and onPageStarted, and back can
        // follow. For example, a redirect to the success URL triggers two calls, but isFinishing()
        // is true after the first finish, so onSuccess fires once.
        if (isFinishing()) {//支付结果只回调一次
            return;
        }
        // Any exit before a success URL is seen, back included, is reported as a failure.
        if (!isPaySuccess) {
            Listeners.getInstance().u9GCPayListener.onFailure();
        } else {
            Listeners.getInstance().u9GCPayListener.onSuccess();
        }
        overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key reports the payment result through onKeyBack before the default handling
        // runs.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onKeyBack();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Closes any loading dialog so it does not stay on screen after the activity is gone.
        SPPopupWarn.dismissSPLoadingDialog();
        super.onDestroy();
    }
}
