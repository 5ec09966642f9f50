/*
 * Resets a forgotten password by phone. The user enters an account name and a phone number to
 * request a verification code, then submits that code with a new password. Both steps check the
 * fields in the same order and stop at the first one that fails, which gets focus and an inline
 * error. A successful code request starts a countdown that shares the handler and the time counter
 * and keeps the get-code button disabled; onDestroy clears it. A successful reset, the title back
 * button and the back key all return to LoginActivity.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.other.RegexPattern;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.httphelper.HttpHelper;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends Activity {

    private Context context;
    /**
     * Resource ids resolved by name in findView. Each index matches one view field below, in
     * declaration order.
     */
    private int[] views;
    /**
     * Number of countdown ticks run so far. It is 0 while idle, reaches 60 and is reset to 0 when
     * the button is enabled again.
     */
    private int time = 0;
    /** Posts the get-code countdown; onDestroy removes what it has still posted. */
    private final Handler handler = new Handler();

    private ImageView iv_title_text;
    private Button btn_title_back;
    private LinearLayout ll_find_pwd_get_checkcode_layout;
    private EditText et_find_pwd_username;
    private EditText et_find_pwd_phone_num;
    private EditText et_find_pwd_check_code;
    private Button btn_find_pwd_get_check_code;
    private EditText et_reset_pwd;
    private Button btn_reset_pwd_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The layout is looked up by resource name through ViewUtil. findView must run before
        // fillData, which uses the title view.
        setContentView(LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_find_password", "layout"), null));
        findView();
        fillData();
        AndroidUtil.addActivity(this);
    }

    /**
     * Fills views and then binds the fields by index, so the order of the array and the casts
     * below must stay in step. The three buttons are wired through OnAllClickListener.
     */
    private void findView() {
        views = new int[]{
                ViewUtil.getId(context, "iv_title_text", "id"),
                ViewUtil.getId(context, "btn_title_back", "id"),
                ViewUtil.getId(context, "u9gc_ll_find_pwd_get_checkcode_layout", "id"),
                ViewUtil.getId(context, "u9gc_et_find_pwd_username", "id"),
                ViewUtil.getId(context, "u9gc_et_find_pwd_phone_num", "id"),
                ViewUtil.getId(context, "u9gc_et_find_pwd_check_code", "id"),
                ViewUtil.getId(context, "u9gc_btn_find_pwd_get_check_code", "id"),
                ViewUtil.getId(context, "u9gc_et_reset_pwd", "id"),
                ViewUtil.getId(context, "u9gc_btn_reset_pwd_submit", "id")
        };
        iv_title_text = (ImageView) findViewById(views[0]);
        btn_title_back = (Button) findViewById(views[1]);
        ll_find_pwd_get_checkcode_layout = (LinearLayout) findViewById(views[2]);
        et_find_pwd_username = (EditText) findViewById(views[3]);
        et_find_pwd_phone_num = (EditText) findViewById(views[4]);
        et_find_pwd_check_code = (EditText) findViewById(views[5]);
        btn_find_pwd_get_check_code = (Button) findViewById(views[6]);
        et_reset_pwd = (EditText) findViewById(views[7]);
        btn_reset_pwd_submit = (Button) findViewById(views[8]);

        btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                onKeyBack();
            }
        }));
        btn_find_pwd_get_check_code.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                applyPhoneCodeByUserName();
            }
        }));
        btn_reset_pwd_submit.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                resetPwdSubmit();
            }
        }));
    }

    /**
     * Only sets the title image; this screen loads no stored user.
     */
    private void fillData() {
        iv_title_text.setImageResource(ViewUtil.getId(context, "u9gc_ic_img_title_text_find_password", "drawable"));
    }

    /**
     * Checks fields in this order: username empty, RegexPattern.isLoginName, phone empty,
     * RegexPattern.isPhone. Only the first failure is reported. The username error text describes
     * a format, but the rule actually applied is whatever isLoginName checks.
     */
    private void applyPhoneCodeByUserName() {
        if (TextUtils.isEmpty(et_find_pwd_username.getText().toString())) {
            et_find_pwd_username.requestFocus();
            et_find_pwd_username.setError("账号不能为空");
        } else if (!RegexPattern.isLoginName(et_find_pwd_username.getText().toString())) {
            et_find_pwd_username.requestFocus();
            et_find_pwd_username.setError("帐号格式错误，请使用a-zA-Z0-9@._|组成的4-50位字符进行登录");
        } else if (TextUtils.isEmpty(et_find_pwd_phone_num.getText().toString())) {
            et_find_pwd_phone_num.requestFocus();
            et_find_pwd_phone_num.setError("手机号不能为空");
        } else if (!RegexPattern.isPhone(et_find_pwd_phone_num.getText().toString())) {
            et_find_pwd_phone_num.requestFocus();
            et_find_pwd_phone_num.setError("手机号格式不正确");
        } else {
            try {
                // The request sends only the username and phone, with no token. The server decides
                // whether the two belong together.
                HttpHelper.getInstance().u9GetphoneCheckCodeByUserName(context, et_find_pwd_username.getText().toString(), et_find_pwd_phone_num.getText().toString(), new HttpHelper.U9HttpCallback() {
                    @Override
                    public void onBack(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            // Code 0 means a code was sent and the countdown starts. Otherwise the
                            // server's message is shown and the button stays usable.
                            if (code == 0) {
                                Runnable uptateView = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each run advances time, shows the seconds left and posts
                                        // itself again after 1000 ms. Run 1 shows 59 and run 60
                                        // shows 0. Run 61, about 60 s in, resets time and restores
                                        // the button.
                                        if (time < 60) {
                                            time++;
                                            String second = String.valueOf(60 - time);
                                            String getSecond = new StringBuilder(second).append("秒").toString();
                                            btn_find_pwd_get_check_code.setEnabled(false);
                                            btn_find_pwd_get_check_code.setText(getSecond);
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            handler.removeCallbacks(this);
                                            time = 0;
                                            btn_find_pwd_get_check_code.setEnabled(true);
                                            btn_find_pwd_get_check_code.setText("获取验证码");
                                        }
                                    }
                                };
                                // Posted at once, so the first count appears without waiting a
                                // second.
                                handler.post(uptateView);
                            } else {
                                String message = jsonObject.getString("message");
                                SPPopupWarn.showSPToast(context, message, Toast.LENGTH_LONG);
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
    }

    /**
     * Repeats the four username and phone checks from applyPhoneCodeByUserName, then requires a
     * non-empty code and a new password that passes RegexPattern.isPassWord. A code typed without
     * pressing get-code in this session is also accepted, as long as the field is not empty.
     */
    private void resetPwdSubmit() {
        if (TextUtils.isEmpty(et_find_pwd_username.getText().toString())) {
            et_find_pwd_username.requestFocus();
            et_find_pwd_username.setError("账号不能为空");
        } else if (!RegexPattern.isLoginName(et_find_pwd_username.getText().toString())) {
            et_find_pwd_username.requestFocus();
            et_find_pwd_username.setError("帐号格式错误，请使用a-zA-Z0-9@._|组成的4-50位字符进行登录");
        } else if (TextUtils.isEmpty(et_find_pwd_phone_num.getText().toString())) {
            et_find_pwd_phone_num.requestFocus();
            et_find_pwd_phone_num.setError("手机号不能为空");
        } else if (!RegexPattern.isPhone(et_find_pwd_phone_num.getText().toString())) {
            et_find_pwd_phone_num.requestFocus();
            et_find_pwd_phone_num.setError("手机号格式不正确");
        } else if (TextUtils.isEmpty(et_find_pwd_check_code.getText().toString())) {
            et_find_pwd_check_code.requestFocus();
            et_find_pwd_check_code.setError("请获取验证码");
        } else if (!RegexPattern.isPassWord(et_reset_pwd.getText().toString())) {
            et_reset_pwd.requestFocus();
            et_reset_pwd.setError("密码格式错误，请使用a-zA-Z0-9!@#$%^&*()_+=-组成的6-20位字符进行设置");
        } else {
            try {
                // Arguments go in this order: username, phone, code, new password. Their field
                // texts are sent exactly as read.
                HttpHelper.getInstance().u9ResetPwdByPhone(context,
                        et_find_pwd_username.getText().toString(),
                        et_find_pwd_phone_num.getText().toString(),
                        et_find_pwd_check_code.getText().toString(),
                        et_reset_pwd.getText().toString(), new HttpHelper.U9HttpCallback() {
                            @Override
                            public void onBack(JSONObject jsonObject) {
                                try {
                                    int code = jsonObject.getInt("code");
                                    // On success a fixed toast is shown instead of the server's
                                    // message, and the screen returns to the login page.
                                    if (code == 0) {
                                        SPPopupWarn.showSPToast(context, "重置密码成功", Toast.LENGTH_LONG);
                                        onKeyBack();
                                    } else {
                                        String message = jsonObject.getString("message");
                                        SPPopupWarn.showSPToast(context, message, Toast.LENGTH_LONG);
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
    }

    /**
     * Always opens LoginActivity, then finishes this activity with the u9gc_ac_enter and
     * u9gc_ac_exit animations, which are resolved by name.
     */
    private void onKeyBack() {
        startActivity(new Intent(FindPasswordActivity.this, LoginActivity.class));
        finish();
        overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onKeyBack();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Drops any pending countdown tick so nothing updates the button after the activity is
        // destroyed. Also closes any SPPopupWarn loading dialog.
        handler.removeCallbacksAndMessages(null);
        SPPopupWarn.dismissSPLoadingDialog();
        super.onDestroy();
    }
}
