/*
 * Shows the payment channels for the purchase passed in the "payParams" extra, using the token of
 * the first stored UserNowBean row. If there is no token, it reports failure to the pay listener,
 * opens LoginActivity and finishes. When the channel list arrives, tapping a row places an order
 * for that channel's id. A successful order writes the pay, callback and merchant URLs into static
 * fields and then opens RechargeChannelActivity. The back key and the title back button both
 * report failure and close; the history button passes the params and token on to
 * RechargeHistoryActivity.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.bean.PayParamsBean;
import com.zensavia.bean.UserNowBean;
import com.zensavia.httphelper.HttpHelper;
import com.zensavia.listener.Listeners;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 充值渠道列表：列出支付渠道(/getpaylist)，为所选渠道下单(/recharge)后打开支付页；可查看充值记录。
 */
public class RechargeListActivity extends Activity {
    /**
     * Static so that RechargeChannelActivity can read it after this activity has finished;
     * recharge() sets it before starting that activity.
     */
    public static String PAY_URL = "";//支付页地址，RechargeChannelActivity加载
    private Context context;
    private PayParamsBean payParams;
    private String token = "";
    private ListView list_recharge_channel;
    /**
     * Filled side by side with channelNames in getPayList, so a list position points at the same
     * channel in both lists; the adapter shows only the names.
     */
    private final List<String> channelIds = new ArrayList<>();
    private final List<String> channelNames = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        payParams = (PayParamsBean) getIntent().getSerializableExtra("payParams");
        setContentView(ViewUtil.getId(context, "u9gc_recharge_list", "layout"));
        try {
            // Only the first returned row is read, and its token is the one every request here
            // sends.
            List<?> users = SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null);
            if (users != null) {
                token = ((UserNowBean) users.get(0)).getToken();
            }
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        // The token stays "" when the query throws or returns null, so both cases are handled as
        // not logged in.
        if (TextUtils.isEmpty(token)) {//未登录
            SPPopupWarn.showSPToast(context, "您还未登录账户，请先登录！", Toast.LENGTH_LONG);
            // The caller hears that this payment failed before the login screen opens.
            Listeners.getInstance().u9GCPayListener.onFailure();
            startActivity(new Intent(context, LoginActivity.class));
            finish();
            return;
        }
        ((TextView) findViewById(ViewUtil.getId(context, "tv_recharge_list_info", "id")))
                .setText(payParams.getProductName() + "  ￥" + payParams.getAmount());
        findViewById(ViewUtil.getId(context, "btn_title_back", "id")).setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View view) {
                onKeyBack();
            }
        }));
        ((Button) findViewById(ViewUtil.getId(context, "btn_title_history", "id"))).setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View view) {
                Intent intent = new Intent(context, RechargeHistoryActivity.class);
                intent.putExtra("payParams", payParams);
                intent.putExtra("token", token);
                startActivity(intent);
                // close() finishes without calling the pay listener, unlike the back paths, which
                // report failure first.
                close();
            }
        }));
        list_recharge_channel = (ListView) findViewById(ViewUtil.getId(context, "list_recharge_channel", "id"));
        list_recharge_channel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position indexes channelIds because both lists were filled in the
                // same loop order.
                recharge(channelIds.get(position));
            }
        });
        AndroidUtil.addActivity(this);
        getPayList();
    }

    /** 支付渠道：data 为 [{id, name}] */
    private void getPayList() {
        HttpHelper.getInstance().u9GetPayList(context, token, new HttpHelper.U9HttpCallback() {
            @Override
            public void onBack(JSONObject json) {
                try {
                    // A nonzero code shows the server's message and leaves the list without an
                    // adapter, so no row can be tapped.
                    if (json.getInt("code") != 0) {
                        SPPopupWarn.showSPToast(context, json.getString("message"), Toast.LENGTH_LONG);
                        return;
                    }
                    JSONArray data = json.getJSONArray("data");
                    // Each entry must have both "id" and "name"; a missing key throws
                    // JSONException partway through, and the adapter is then never set.
                    for (int i = 0; i < data.length(); i++) {
                        channelIds.add(data.getJSONObject(i).getString("id"));
                        channelNames.add(data.getJSONObject(i).getString("name"));
                    }
                    list_recharge_channel.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, channelNames));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 下单：data 为 {order_sn, url, callbackurl, merchanturl}，随后打开支付页 */
    private void recharge(String channel) {
        HttpHelper.getInstance().u9Recharge(context, token, channel, payParams, new HttpHelper.U9HttpCallback() {
            @Override
            public void onBack(JSONObject json) {
                try {
                    if (json.getInt("code") != 0) {
                        SPPopupWarn.showSPToast(context, json.getString("message"), Toast.LENGTH_LONG);
                        return;
                    }
                    JSONObject data = json.getJSONObject("data");
                    // All three URLs are stored before startActivity so the next screen finds them
                    // set; a missing key throws before the screen is opened.
                    PAY_URL = data.getString("url");
                    RechargeChannelActivity.CALL_BACK_URL = data.getString("callbackurl");
                    RechargeChannelActivity.MERCHANT_URL = data.getString("merchanturl");
                    startActivity(new Intent(context, RechargeChannelActivity.class));
                    close();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void close() {
        // The transition is set just before finish() so the custom enter and exit animations
        // replace the default one.
        overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
        finish();
    }

    /** 放弃支付 */
    private void onKeyBack() {
        Listeners.getInstance().u9GCPayListener.onFailure();
        close();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the default finish does not run; onKeyBack
        // reports failure and closes instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Dismisses any SPPopupWarn loading dialog while the activity is being destroyed.
        SPPopupWarn.dismissSPLoadingDialog();
        super.onDestroy();
    }
}
