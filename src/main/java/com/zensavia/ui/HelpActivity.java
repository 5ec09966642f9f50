/*
 * Lists common help questions fetched through HttpHelper and offers two ways onward: contacting
 * support or opening the history screen. onCreate inflates the layout, binds the views, sets the
 * title image and then requests the question list, which a CommonQuestionHelpAdapter renders when
 * the server answers with code 0 and a non-empty array. The contact button fetches the support QQ
 * and phone and stores them in the static HelpContactChoiceActivity.bundle before starting that
 * screen, so the next activity reads them without any intent extra. Back, history and a successful
 * contact fetch each start their target activity, finish this one and apply the same enter and
 * exit animations.
 */
package com.zensavia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.adapter.CommonQuestionHelpAdapter;
import com.zensavia.httphelper.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 帮助 - 常见问题列表界面
 */
@SuppressLint("NewApi")
public class HelpActivity extends Activity {

    private ArrayList<List<String>> questionList = new ArrayList<List<String>>();
    private Context context;
    private int[] views;
    private ImageView iv_title_text;
    private Button btn_title_back;
    private Button btn_to_contact_help;
    private Button btn_title_history;//历史记录按钮
    private ListView list_common_question_help;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = HelpActivity.this;
        setContentView(LayoutInflater.from(context).inflate(
                ViewUtil.getId(context, "u9gc_common_question_help", "layout"), null));
        findView();
        fillData();
        showCommonQuestion();
        AndroidUtil.addActivity(this);
    }

    private void findView() {
        // The order of this array fixes the indexes read below: 0 title image, 1 back, 2 contact,
        // 3 history, 4 list.
        views = new int[]{
                ViewUtil.getId(context, "iv_title_text", "id"),
                ViewUtil.getId(context, "btn_title_back", "id"),
                ViewUtil.getId(context, "btn_to_contact_help", "id"),
                ViewUtil.getId(context, "btn_title_history", "id"),
                ViewUtil.getId(context, "list_common_question_help", "id"),
        };
        iv_title_text = (ImageView) findViewById(views[0]);
        btn_title_back = (Button) findViewById(views[1]);
        btn_to_contact_help = (Button) findViewById(views[2]);
        btn_title_history = (Button) findViewById(views[3]);
        // The history button is made visible on this screen; its click opens HelpHistoryActivity.
        btn_title_history.setVisibility(View.VISIBLE);
        list_common_question_help = (ListView) findViewById(views[4]);
        btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                onKeyBack();
            }
        }));
        btn_to_contact_help.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                try {
                    // The screen changes only inside this callback, so until the reply arrives the
                    // user stays here, and a reply with a non-zero code changes nothing visible.
                    HttpHelper.getInstance().u9GetCustomerService(context, new HttpHelper.U9HttpCallback() {
                        @Override
                        public void onBack(JSONObject json) {
                            try {
                                int code = json.getInt("code");
                                if (code == 0) {
                                    // Both values come from the same data object; if either key is
                                    // missing, a JSONException is thrown and only printed, so no
                                    // navigation happens.
                                    String qqNum = json.getJSONObject("data").getString("qq");
                                    String phoneNum = json.getJSONObject("data").getString("phone");
                                    Bundle bundle = new Bundle();
                                    bundle.putString("qq", qqNum);
                                    bundle.putString("phone", phoneNum);
                                    // The contact details travel through a static field rather
                                    // than the intent, and it has to be set before startActivity
                                    // because HelpContactChoiceActivity reads it in its onCreate.
                                    HelpContactChoiceActivity.bundle = bundle;
                                    startActivity(new Intent(HelpActivity.this, HelpContactChoiceActivity.class));
                                    // Finishing drops this list from the back stack; the next
                                    // screen's back action leads to the user center, not here.
                                    finish();
                                    overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
                                            ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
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
        }));
        btn_title_history.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                startActivity(new Intent(HelpActivity.this, HelpHistoryActivity.class));
                finish();
                overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
                        ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
            }
        }));


    }

    private void fillData() {
        iv_title_text.setImageResource(ViewUtil.getId(context, "u9gc_ic_img_title_text_common_question_help", "drawable"));
    }

    /**
     * 显示常见问题列表列表
     */
    public void showCommonQuestion() {
        try {
            // Runs from onCreate after findView, since the callback needs
            // list_common_question_help to be bound.
            HttpHelper.getInstance().u9GetCommonQuestion(context, new HttpHelper.U9HttpCallback() {
                @Override
                public void onBack(JSONObject json) {
                    try {
                        int code = json.getInt("code");
                        if (code == 0) {
                            JSONArray questionArray = json.getJSONArray("data");
                            // An empty array shows a no-records toast instead of setting an
                            // adapter with nothing in it.
                            if (questionArray.length() != 0) {
                                CommonQuestionHelpAdapter adapter = new CommonQuestionHelpAdapter(context, questionArray);
                                list_common_question_help.setAdapter(adapter);
                            } else {
                                SPPopupWarn.showSPToast(context, "无数据记录", Toast.LENGTH_LONG);
                            }
                        } else {
                            // For any non-zero code the server's message text is shown as it is; a
                            // reply without a message key throws and is only printed.
                            SPPopupWarn.showSPToast(context, json.getString("message"), Toast.LENGTH_LONG);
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
     * Every exit from this screen goes back to UserCenterActivity.
     */
    private void onKeyBack() {
        startActivity(new Intent(HelpActivity.this, UserCenterActivity.class));
        finish();
        overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
                ViewUtil.getId(context, "u9gc_ac_exit", "anim"));

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyBack();
        }
        // The key event still reaches the default handler after onKeyBack has run.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        //销毁时关闭弹出框
        SPPopupWarn.dismissSPLoadingDialog();
        super.onDestroy();
    }

}
