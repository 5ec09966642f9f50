/*
 * Binds a phone number to the logged-in account in two server steps: first a verification code is
 * requested for the entered number, then the number, the code and an optional new password are
 * submitted. The current user is read from the database in fillData into the static userNowBean,
 * and its token goes with both requests. A successful code request starts a countdown that shares
 * the handler and the time counter, and onDestroy clears it. A successful bind rebuilds the stored
 * user records, tells the user-center listener, logs out through ZENSAVIA and leaves through
 * onKeyBack.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.sp.util.jsona.JsonUtil;
import com.sp.util.other.RegexPattern;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.bean.UserBean;
import com.zensavia.bean.UserNowBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.listener.Listeners;
import com.zensavia.httphelper.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindMobilePhoneActivity extends Activity {

    private Context context;
    /**
     * Number of countdown ticks run so far. It is 0 while idle, rises to 60 and goes back to 0
     * when the get-code button is enabled again.
     */
    private int time = 0;
    /** Posts the get-code countdown; onDestroy removes what it has still posted. */
    private final Handler handler = new Handler();
    /**
     * Read from the launching intent's isNeedBack extra, and true when the extra is absent. When
     * it is false, leaving this screen does not reopen UserCenterActivity.
     */
    private boolean isNeedBack = true;
    /**
     * Static, so the list and the current user outlive this activity instance and are shared by
     * every instance. fillData replaces both whenever the database query returns a list.
     */
    protected static List<UserNowBean> usersList = new ArrayList<>();
    /**
     * The current logged-in user. Its token authorizes both requests, and its IMEI and third-party
     * flags decide whether the password field is shown and what password value is stored after
     * binding.
     */
    protected static UserNowBean userNowBean = new UserNowBean();

    private ImageView iv_title_text;
    private Button btn_title_back;
    private EditText et_bind_mobile_phone_num;
    private EditText et_bind_mobile_phone_check_code;
    private Button btn_bind_mobile_phone_get_check_code;
    private Button btn_bind__mobile_phone_submit_check;

    private EditText et_bind_mobile_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        View view = LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_bind_mobile_phone", "layout"), null);
        setContentView(view);
        isNeedBack = getIntent().getBooleanExtra("isNeedBack", true);
        findView();
        fillData();
        AndroidUtil.addActivity(this);
    }

    /**
     * Resolves each view id by name into the array. The indices read below must match the array
     * order, so adding or moving an entry means shifting them. All three buttons are wrapped in
     * OnAllClickListener.
     */
    private void findView() {
        int[] views = new int[]{
                ViewUtil.getId(context, "iv_title_text", "id"),
                ViewUtil.getId(context, "btn_title_back", "id"),
                ViewUtil.getId(context, "u9gc_et_bind_mobile_phone_num", "id"),
                ViewUtil.getId(context, "u9gc_et_bind_mobile_phone_check_code", "id"),
                ViewUtil.getId(context, "u9gc_btn_bind_mobile_phone_get_check_code", "id"),
                ViewUtil.getId(context, "u9gc_btn_bind__mobile_phone_submit_check", "id"),
                ViewUtil.getId(context, "et_bind_mobile_password", "id")
        };
        iv_title_text = (ImageView) findViewById(views[0]);
        btn_title_back = (Button) findViewById(views[1]);
        et_bind_mobile_phone_num = (EditText) findViewById(views[2]);
        et_bind_mobile_phone_check_code = (EditText) findViewById(views[3]);
        btn_bind_mobile_phone_get_check_code = (Button) findViewById(views[4]);
        btn_bind__mobile_phone_submit_check = (Button) findViewById(views[5]);
        et_bind_mobile_password = (EditText) findViewById(views[6]);

        btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                onKeyBack();
            }
        }));
        btn_bind_mobile_phone_get_check_code.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                getBindPhoneCheckCode();
            }
        }));
        btn_bind__mobile_phone_submit_check.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View v) {
                submitBindPhone();
            }
        }));
    }

    /**
     * Sets the title image and loads the current user. If the query returns null, the static
     * userNowBean keeps whatever value it already had.
     */
    private void fillData() {
        iv_title_text.setImageResource(ViewUtil.getId(context, "u9gc_ic_img_title_text_bind_phone", "drawable"));
        try {
            if (SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null) != null) {
                usersList = (List<UserNowBean>) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null);
                Log.e("-----showUserInformation----", usersList.toString());
                // Takes the first row as the current user. submitBindPhone keeps this table to one
                // row by deleting all rows before it inserts.
                userNowBean = usersList.get(0);
                if (userNowBean.isIMEILogin() || userNowBean.isThirdLogin()) {
                    //本地随机IMEI账号登陆的或者第三方登陆的需要重新设置密码
                    et_bind_mobile_password.setVisibility(View.VISIBLE);
                }
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
    }

    /**
     * A number that RegexPattern.isPhone rejects gets focus and an inline error, and nothing is
     * sent. Otherwise the server is asked for a code of type bindphone for that number, using the
     * current user's token.
     */
    public void getBindPhoneCheckCode() {
        if (!RegexPattern.isPhone(et_bind_mobile_phone_num.getText().toString())) {
            et_bind_mobile_phone_num.requestFocus();
            et_bind_mobile_phone_num.setError("手机号格式不正确");
        } else {
            try {
                HttpHelper.getInstance().u9ApplyBindPhoneCode(context, userNowBean.getToken(), et_bind_mobile_phone_num.getText().toString(), "bindphone", new HttpHelper.U9HttpCallback() {
                    @Override
                    public void onBack(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            // Code 0 means the code was sent. Any other code shows the server's
                            // message and leaves the button as it was.
                            if (code == 0) {
                                Runnable uptateView = new Runnable() {
                                    @Override
                                    public void run() {
                                        // Each run advances time and shows the seconds left, then
                                        // posts itself again one second later. The first run,
                                        // posted at once, shows 59 plus the seconds suffix, and
                                        // the 60th shows 0. The 61st run, about 60 s after the
                                        // request, resets time and restores the button label.
                                        if (time < 60) {
                                            time++;
                                            String second = String.valueOf(60 - time);
                                            String getSecond = new StringBuilder(second).append("秒").toString();
                                            // The button stays disabled while the count runs, so
                                            // no second code can be requested until it ends.
                                            btn_bind_mobile_phone_get_check_code.setEnabled(false);
                                            btn_bind_mobile_phone_get_check_code.setText(getSecond);
                                            handler.postDelayed(this, 1000);
                                        } else {
                                            handler.removeCallbacks(this);
                                            time = 0;
                                            btn_bind_mobile_phone_get_check_code.setEnabled(true);
                                            btn_bind_mobile_phone_get_check_code.setText("获取验证码");
                                        }
                                    }
                                };
                                // post rather than postDelayed, so the first tick shows without a
                                // one-second wait.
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
     * Checks the phone format and that the code is non-empty; the code's own format is not
     * checked. The password field's text is sent even when fillData left that field hidden.
     */
    public void submitBindPhone() {
        final String bindPassword = et_bind_mobile_password.getText().toString();
        if (!RegexPattern.isPhone(et_bind_mobile_phone_num.getText().toString())) {
            et_bind_mobile_phone_num.requestFocus();
            et_bind_mobile_phone_num.setError("手机号格式不正确!");
        } else if (et_bind_mobile_phone_check_code.getText().toString().equals("")) {
            et_bind_mobile_phone_check_code.requestFocus();
            et_bind_mobile_phone_check_code.setError("验证码不正确!");
        } else {
            try {
                HttpHelper.getInstance().u9BindPhone(context, userNowBean.getToken(), et_bind_mobile_phone_num.getText().toString(), et_bind_mobile_phone_check_code.getText().toString(), bindPassword, new HttpHelper.U9HttpCallback() {
                    @Override
                    public void onBack(JSONObject jsonObject) {
                        try {
                            int code = jsonObject.getInt("code");
                            if (code == 0) {
                                JsonUtil jsonUtil = new JsonUtil();
                                // The data object in the response becomes the new stored user. The
                                // fields below are then filled from the current user and the form.
                                UserBean userBean = jsonUtil.parserJson(jsonObject.getJSONObject("data"), UserBean.class);
                                if (userNowBean.getPhoneNumber().equals(userNowBean.getUserName())) {
                                    //若账号就是手机号则用新绑定的手机号作为账号
                                    userBean.setUserName(et_bind_mobile_phone_num.getText().toString());
                                } else {
                                    //账号不是手机号则用当前登录账号
                                    userBean.setUserName(userNowBean.getUserName());
                                }
                                userBean.setIMEILogin(false);
                                userBean.setIsBind(1);
                                userBean.setRemember(userNowBean.isRemember());
                                userBean.setThirdLogin(userNowBean.isThirdLogin());
                                userBean.setThirdPartName(userNowBean.getThirdPartName());
                                userBean.setNickname(userNowBean.getNickname());
                                userBean.setUserId(userNowBean.getUserId());
                                // This check runs after the username choice above and overrides
                                // it. IMEI and third-party accounts always take the new phone
                                // number as username, store the executePass result of the typed
                                // password in spareStr01, turn remember off and drop third-party
                                // status.
                                if (userNowBean.isIMEILogin() || userNowBean.isThirdLogin()) {
                                    //本地随机IMEI账号登陆的或者第三方登陆的需要重新设置密码
                                    userBean.setUserName(et_bind_mobile_phone_num.getText().toString());
                                    userBean.setSpareStr01(HttpHelper.getInstance().executePass(bindPassword));
                                    userBean.setRemember(false);
                                    if (userNowBean.isThirdLogin()) {
                                        userBean.setThirdLogin(false);
                                    }
                                } else {
                                    // Other accounts keep their existing spareStr01 value.
                                    userBean.setSpareStr01(userNowBean.getSpareStr01());
                                }
                                userBean.setPhoneNumber(et_bind_mobile_phone_num.getText().toString());

                                // Builds the new current-user row by copying userBean through
                                // setAll.
                                UserNowBean userNowBeanTemp = new UserNowBean();
                                userNowBeanTemp.setAll(userBean);
                                try {
                                    // Deleting every UserNowBean row before inserting leaves a
                                    // single current user, which fillData reads as row 0. The
                                    // UserBean record is then updated where userId matches.
                                    SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
                                    SQLiteEasyHelper.getInstance().insertEDB(userNowBeanTemp);
                                    SQLiteEasyHelper.getInstance().updateEDB(userBean, "userId", userBean.getUserId());
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (IllegalArgumentException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                }

                                // The toast, the listener call, the logout and leaving the screen
                                // all run even if the database writes threw, because those
                                // exceptions are only printed.
                                String message = jsonObject.getString("message");
                                SPPopupWarn.showSPToast(context, message, Toast.LENGTH_LONG);
                                Log.i("绑定手机成功", message);
                                if (Listeners.getInstance().u9GCUserCenterListener != null) {
                                    Listeners.getInstance().u9GCUserCenterListener.onBindPhone();
                                }
                                // Logs out through ZENSAVIA after every successful bind, before
                                // leaving the screen.
                                ZENSAVIA.getInstance().ZENSAVIALogout();
                                onKeyBack();
                            } else {
                                String message = jsonObject.getString("message");
                                SPPopupWarn.showSPToast(context, message, Toast.LENGTH_LONG);
                                Log.i("绑定手机失败", message);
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
     * Opens UserCenterActivity only when isNeedBack is true. It then finishes this activity and
     * applies the u9gc_ac_enter and u9gc_ac_exit animations, which are resolved by name.
     */
    private void onKeyBack() {
        if (isNeedBack) {
            startActivity(new Intent(BindMobilePhoneActivity.this, UserCenterActivity.class));
        }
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
        // Drops any pending countdown tick so it no longer updates the button after the activity
        // is destroyed. Also closes any SPPopupWarn loading dialog.
        handler.removeCallbacksAndMessages(null);
        SPPopupWarn.dismissSPLoadingDialog();
        super.onDestroy();
    }
}
