/*
 * Runs the screen that unbinds a phone number from the logged-in account. onCreate reads the user
 * name, the phone number and isNeedBack from the Intent, binds views by resource name, shows the
 * masked number and loads the current user from the local database into static fields. The
 * get-code button asks the server for an unbind code and, on success, starts a 60-second countdown
 * on checkCodeHandler. The submit button sends the typed code; on success it rewrites the stored
 * user records with the phone cleared and opens BindMobilePhoneActivity. onKeyBack sets isBack,
 * which stops both buttons from sending requests, and onDestroy clears the countdown's pending
 * posts.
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
import android.widget.ImageView;
import android.widget.Toast;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.ETextView;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.sp.util.jsona.JsonUtil;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.bean.UserBean;
import com.zensavia.bean.UserNowBean;
import com.zensavia.httphelper.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解绑手机
 */
public class UnBindMobilePhoneActivity extends Activity{
    /**
     * Set to the activity itself in onCreate and passed to every resource lookup, HTTP call and
     * toast.
     */
    private Context context;
    /**
     * Both come from Intent extras; fillData masks the phone with substring calls, so the number
     * must be non-null and at least four characters long.
     */
    private String strUnBindphonenum,strUnBindusername;
    /**
     * Becomes true only in onKeyBack; once set, the get-code and submit handlers send no more
     * requests.
     */
    private boolean isBack = false;
    /**
     * Seconds elapsed in the countdown, from 0 to 60; the button shows 60 minus this value.
     */
    private int time = 0;//倒计时
    /** Posts the get-code countdown; onDestroy removes what it has still posted. */
    private final Handler checkCodeHandler = new Handler();


    /**
     * Resource ids looked up by name; findView casts each view by its position, so the order of
     * this array must match those casts.
     */
    private int[] views;
    private ImageView iv_title_text;
    private Button btn_title_back;
    private ETextView et_unbind_account;
    private ETextView et_unbind_mobile_phone_num;
    private ETextView et_unbind_mobile_phone_check_code;
    private Button btn_unbind_mobile_phone_get_check_code;
    private Button btn_unbind__mobile_phone_submit_check;

    /**
     * Defaults to true when the extra is absent; only the title back button reads it.
     */
    private boolean isNeedBack = true;//判断是否要回退到个人中心


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取Context
        context = this;
        // The layout id is resolved at runtime by name and type through ViewUtil.getId rather than
        // from a generated constant.
        setContentView(LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_unbind_mobile_phone", "layout"), null));
        strUnBindusername = getIntent().getStringExtra("UnBindusername");
        strUnBindphonenum = getIntent().getStringExtra("UnBindphonenum");
        // The extras are read before findView and fillData, because fillData uses them right away.
        isNeedBack = getIntent().getBooleanExtra("isNeedBack", true);
        findView();
        fillData();
        // 将当前界面添加到界面栈以方便管理
        AndroidUtil.addActivity(this);
    }

    /**
     * 加载并设定View
     */
    private void findView() {
        views = new int[]{
                ViewUtil.getId(context, "iv_title_text", "id"),
                ViewUtil.getId(context, "btn_title_back", "id"),
                ViewUtil.getId(context, "u9gc_et_unbind_account", "id"),
                ViewUtil.getId(context, "u9gc_et_unbind_phonenum", "id"),
                ViewUtil.getId(context, "u9gc_et_unbind_mobile_phone_check_code", "id"),
                ViewUtil.getId(context, "u9gc_btn_unbind_mobile_phone_get_check_code", "id"),
                ViewUtil.getId(context, "u9gc_btn_unbind__mobile_phone_submit_check", "id")
        };
        iv_title_text = (ImageView) findViewById(views[0]);
        btn_title_back = (Button) findViewById(views[1]);
        et_unbind_account = (ETextView) findViewById(views[2]);
        et_unbind_mobile_phone_num = (ETextView) findViewById(views[3]);
        et_unbind_mobile_phone_check_code = (ETextView) findViewById(views[4]);
        btn_unbind_mobile_phone_get_check_code = (Button) findViewById(views[5]);
        btn_unbind__mobile_phone_submit_check = (Button) findViewById(views[6]);

        /**
         * 为返回按钮设置效果
         */
        btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View view) {
                // Any loading dialog is closed before the screen leaves.
                SPPopupWarn.dismissSPLoadingDialog();
                //需要时回到个人中心
                if(isNeedBack){
                    Intent intent = new Intent();
                    intent.setClass(context, UserCenterActivity.class);
                    startActivity(intent);
                }
                onKeyBack();
            }
        }));

        /**
         * 获取验证码
         */
        btn_unbind_mobile_phone_get_check_code.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View view) {
                // Skipped once the screen is leaving, so a late tap sends no request.
                if(!isBack){
                    getUnBindPhoneCheckCode();
                }
            }
        }));

        /**
         * 提交验证码
         */
        btn_unbind__mobile_phone_submit_check.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View view) {
                // An empty code is rejected here with a prompt; submitUnBindPhone checks again,
                // because it is public and can be called directly.
                if(TextUtils.isEmpty(et_unbind_mobile_phone_check_code.getText().toString())){
                    et_unbind_mobile_phone_check_code.requestFocus();
                    et_unbind_mobile_phone_check_code.setError("请输入验证码");
                }else{
                    /** 解绑手机的逻辑 */
                    if(!isBack){
                        submitUnBindPhone();
                    }
                }
            }
        }));
    }


    private void fillData() {
        //设置标题图片
        iv_title_text.setImageResource(ViewUtil.getId(context, "u9gc_ic_img_title_text_change_bind_phone", "drawable"));
        //绑定账号
        et_unbind_account.setText(strUnBindusername);
        //设置绑定的手机号
        StringBuilder maskedPhone = new StringBuilder();
        // Keeps the first four and last three characters, for example "13812345678" becomes "1381"
        // + "****" + "678" = "1381****678".
        String phonum = maskedPhone.append(strUnBindphonenum.substring(0, 4)).append("****")
                .append(strUnBindphonenum.substring(strUnBindphonenum.length()-3, strUnBindphonenum.length())).toString();
        et_unbind_mobile_phone_num.setText(phonum);
        //给当前登录用户赋值
        try {
            // The query runs twice: once for the null check and once for the list. The first row
            // becomes the current user, and get(0) needs at least one row.
            if(SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null)!=null){
                usersList = (List<UserNowBean>) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null);
                userNowBean = usersList.get(0);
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


    /************当前登录用户*/
    protected static List<UserNowBean> usersList = new ArrayList<UserNowBean>();
    /**
     * Static, so they are shared by every instance of this screen; a user loaded earlier stays
     * here until fillData replaces it.
     */
    protected static UserNowBean userNowBean = new UserNowBean();



    /**
     * 发验证码的处理逻辑
     */
    public void getUnBindPhoneCheckCode() {
        try {
            // Sends the current user's token, the full unmasked number and the purpose
            // "unbindphone".
            HttpHelper.getInstance().u9ApplyBindPhoneCode(context, userNowBean.getToken(), strUnBindphonenum, "unbindphone", new HttpHelper.U9HttpCallback() {
                /**
                 * 接口回调函数
                 */
                @Override
                public void onBack(JSONObject jsonObject) {
                    try {
                        // Code 0 means success; any other code shows the server's message as a
                        // long toast.
                        int intCode = jsonObject.getInt("code");
                        if (intCode == 0) {
                            // The handler was made with the activity on the UI thread, so the
                            // runnable may touch the button.
                            checkCodeHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    // Trace: the first run sets time to 1 and shows "59秒". Each
                                    // run reposts itself after 1000 ms, and the 60th run shows
                                    // "0秒". The 61st run finds time equal to 60, resets it and
                                    // re-enables the button.
                                    if (time < 60) {
                                        time++;
                                        String strTime = String.valueOf(60 - time) + "秒";
                                        // The button stays disabled for the whole countdown, so no
                                        // second code can be requested during it.
                                        btn_unbind_mobile_phone_get_check_code.setEnabled(false);
                                        btn_unbind_mobile_phone_get_check_code.setText(strTime);
                                        checkCodeHandler.postDelayed(this, 1000);
                                    } else {
                                        // The chain stops because this branch does not post again;
                                        // time goes back to 0 so the next successful request
                                        // starts a full countdown.
                                        checkCodeHandler.removeCallbacks(this);
                                        time = 0;
                                        btn_unbind_mobile_phone_get_check_code.setEnabled(true);
                                        btn_unbind_mobile_phone_get_check_code.setText("获取验证码");
                                    }
                                }
                            });
                        } else {
                            String message = jsonObject.getString("message");
                            SPPopupWarn.showSPToast(context, message, Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }



    /**
     * 提交
     */
    public void submitUnBindPhone() {
        if (et_unbind_mobile_phone_check_code.getText().toString().equals("")) {
            et_unbind_mobile_phone_check_code.requestFocus();
            et_unbind_mobile_phone_check_code.setError("验证码不正确!");
        } else {
            try {
                // Sends the token, the original phone number and the typed code.
                HttpHelper.getInstance().u9UnBindPhone(context, userNowBean.getToken(), strUnBindphonenum, et_unbind_mobile_phone_check_code.getText().toString(), new HttpHelper.U9HttpCallback() {

                    /**
                     * 接口回调函数
                     */
                    @Override
                    public void onBack(JSONObject jsonObject) {
                        try {
                            int intCode = jsonObject.getInt("code");
                            if (intCode == 0) {
                                JsonUtil jsonUtil = new JsonUtil();
                                // The user is rebuilt from the response's data object, and the
                                // local account fields are then copied over from the current user.
                                UserBean userBean = jsonUtil.parserJson(jsonObject.getJSONObject("data"), UserBean.class);
                                userBean.setUserName(userNowBean.getUserName());
                                userBean.setIMEILogin(userNowBean.isIMEILogin());
                                userBean.setIsBind(userNowBean.getIsBind());
                                userBean.setRemember(userNowBean.isRemember());
                                userBean.setThirdLogin(userNowBean.isThirdLogin());
                                userBean.setThirdPartName(userNowBean.getThirdPartName());
                                userBean.setNickname(userNowBean.getNickname());
                                // This overrides the isBind value copied above, so the stored
                                // record always has isBind set to 1.
                                userBean.setIsBind(1);
                                userBean.setUserId(userNowBean.getUserId());
                                // After unbinding, the stored phone number becomes an empty
                                // string.
                                userBean.setPhoneNumber("");
                                userBean.setSpareStr01(userNowBean.getSpareStr01());

                                UserNowBean userNowBeanTemp = new UserNowBean();
                                userNowBeanTemp.setAll(userBean);
                                try {
                                    // All current-user rows are deleted before the new one is
                                    // inserted, so that table ends with a single row. The UserBean
                                    // row whose userId matches is then updated. A failure here is
                                    // only logged, and the flow still goes on to the bind screen.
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

                                //解绑手机完成
                                SPPopupWarn.dismissSPLoadingDialog();
								/*跳入绑定手机界面*/
                                Intent intent = new Intent();
                                intent.setClass(context, BindMobilePhoneActivity.class);
                                startActivity(intent);
                                // Finishes this screen after starting the bind screen, so going
                                // back from there does not return here.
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
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
    }




    /**
     * 写了这个方法就说明按返回键或，页面回退
     */
    private void onKeyBack() {
        // Set before finish so that clicks still being delivered send no further requests.
        isBack=true;
        //关闭当前的Activity
        finish();
        //返回动画
        overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
                ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes through onKeyBack for the flag and the exit animation; unlike the
        // title button, it never opens the user centre, whatever isNeedBack holds.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onKeyBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending post, so the countdown can no longer touch the button
        // after the activity is destroyed.
        checkCodeHandler.removeCallbacksAndMessages(null);
        //销毁所有的Loading
        SPPopupWarn.dismissSPLoadingDialog();
        super.onDestroy();
    }
}
