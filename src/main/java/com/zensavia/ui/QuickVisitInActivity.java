/*
 * Completes a login handed over as a UserNowBean intent extra, taking one of two paths. For a
 * bound account (getIsBind() is 1), getUserInfo fetches the account with the token, merges in the
 * local login flags, replaces the stored current-user row, and reports success to the login
 * listener. It then shows the name and closes two seconds later through handler message -1. For
 * other accounts, a guest greeting is shown and a Timer counts 5 down to 0 through handler. The
 * title slides out at 3, and at 0, or when the confirm button is tapped, quickVisitInMakeSure
 * stores the guest login. The back key cancels the countdown, sets isBack so no login is completed
 * afterwards, and returns to LoginActivity.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.sp.util.jsona.JsonUtil;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.bean.UserBean;
import com.zensavia.bean.UserNowBean;
import com.zensavia.httphelper.HttpHelper;
import com.zensavia.listener.Listeners;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QuickVisitInActivity extends Activity {
    private Context context;
    private int[] views;
    private LinearLayout ll_guest_quick_in_animation;
    private LinearLayout ll_quick_in_animation;
    private Button btn_title_back;
    private ImageView iv_title_text;
    private TextView tv_quick_in_title_username;
    private Button btn_quick_in_sure;
    private UserNowBean userNowBean;
    private boolean isBack = false;
    /**
     * Created only on the guest path in fillData, so it stays null on the bound-account path.
     */
    Timer timer;

    /**
     * Next countdown value. Each tick sends the current value and then decrements it, so messages
     * carry 5, 4, 3, 2, 1, 0.
     */
    int times = 5;
    /**
     * Runs on the Timer's background thread, so it touches no views itself and only posts the
     * value to handler.
     */
    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            Message msg = new Message();
            // Post-decrement: the first run sends 5 and leaves times at 4.
            msg.what = times--;
            handler.sendMessage(msg);
        }
    };

    /**
     * Created on the thread that constructs the activity, so it handles countdown values and the
     * -1 close message on that thread, where views can be changed.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Runs for every message, including -1, so the label also changes just before the
            // screen closes.
            btn_quick_in_sure.setText("我知道了（" + msg.what + "）");
            // With a one-second period and no initial delay, 0 arrives about five seconds after
            // the countdown starts. Cancelling stops further ticks before the guest login is
            // completed automatically.
            if (msg.what == 0) {
                //停止timer
                timer.cancel();
                task.cancel();
                quickVisitInMakeSure();
            }
            if (msg.what == -1) {
                finish();
            }
            // At 3, about two seconds into the countdown, the title strip plays its exit
            // animation.
            if (msg.what == 3) {
                Animation quick_in_title_exit_animation = AnimationUtils.loadAnimation(QuickVisitInActivity.this, ViewUtil.getId(context, "u9gc_quick_in_title_exit", "anim"));
                ll_quick_in_animation.startAnimation(quick_in_title_exit_animation);
                quick_in_title_exit_animation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Hiding the strip when the animation ends keeps it from reappearing in
                        // its resting position.
                        ll_quick_in_animation.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        View mView = LayoutInflater.from(context).inflate(
                ViewUtil.getId(context, "u9gc_quick_visit_in", "layout"),
                null);
        setContentView(mView);
        // fillData reads this bean without a null check, so the caller must always pass the
        // "UserNowBean" extra.
        userNowBean = (UserNowBean) getIntent().getSerializableExtra("UserNowBean");
        findView();
        fillData();
        AndroidUtil.addActivity(this);
    }

    /**
     * 绑定控件
     */
    private void findView() {
        views = new int[]{
                ViewUtil.getId(context, "iv_title_text", "id"),//0
                ViewUtil.getId(context, "btn_title_back", "id"),//1
                ViewUtil.getId(context, "ll_guest_quick_in_animation", "id"),//2
                ViewUtil.getId(context, "ll_quick_in_animation", "id"),//3
                ViewUtil.getId(context, "btn_quick_in_sure", "id"),//4
                ViewUtil.getId(context, "tv_quick_in_title_username", "id"),//5
        };
        iv_title_text = ((ImageView) findViewById(views[0]));
        btn_title_back = (Button) findViewById(views[1]);
        ll_guest_quick_in_animation = (LinearLayout) findViewById(views[2]);
        ll_quick_in_animation = (LinearLayout) findViewById(views[3]);
        btn_quick_in_sure = (Button) findViewById(views[4]);
        tv_quick_in_title_username = (TextView) findViewById(views[5]);
        btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View view) {
                onKeyBack();
            }
        }));
        // Stops the countdown before completing the login by hand, so the timer does not keep
        // posting values afterwards.
        btn_quick_in_sure.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
            @Override
            public void onClicked(View view) {
                //停止timer
                timer.cancel();
                task.cancel();
                quickVisitInMakeSure();
            }
        }));
    }

    /**
     * 填充值
     */
    private void fillData() {
        iv_title_text.setImageResource(ViewUtil.getId(context, "u9gc_ic_img_title_text_guest_login", "drawable"));
        // The title back button is hidden and disabled on this screen, so only the back key leaves
        // it.
        btn_title_back.setVisibility(View.INVISIBLE);
        btn_title_back.setEnabled(false);
        //判断是否是游客登陆自动切正账号
        if (userNowBean.getIsBind() == 1) {
            getUserInfo();
        } else {
            String userShowName = "";
            //判断登录类型
            if (userNowBean.isThirdLogin()) {
                userShowName = userNowBean.getNickname();
            } else {
                userShowName = userNowBean.getUserName();
            }
            ll_guest_quick_in_animation.setVisibility(View.VISIBLE);
            tv_quick_in_title_username.setText("  " + userShowName + " !");
            //动画
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context, ViewUtil.getId(context, "u9gc_quick_in_title_enter_land", "anim"));
                ll_quick_in_animation.startAnimation(quick_in_title_enter_animation);
            } else {
                Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context, ViewUtil.getId(context, "u9gc_quick_in_title_enter_portrait", "anim"));
                ll_quick_in_animation.startAnimation(quick_in_title_enter_animation);
            }
            //显示标题
            ll_quick_in_animation.setVisibility(View.VISIBLE);
            // First run has no delay, so 5 is shown at once and then once per second. A TimerTask
            // can only be scheduled once, so this must not run twice for the same task.
            timer = new Timer();
            timer.schedule(task, 0, 1000);        // timeTask
        }
    }

    /**
     * 快速登录(游客)
     */
    private void quickVisitInMakeSure() {
        // After back has been pressed, a late tick or tap completes nothing.
        if (isBack) {
            return;
        }
        // Only IMEI logins are stored and reported here; for any other account the method does
        // nothing.
        if (userNowBean.isIMEILogin()) {
            try {
                UserBean userBean = new UserBean();
                userBean.setUserId(userNowBean.getUserId());
                userBean.setToken(userNowBean.getToken());
                userBean.setIsBind(userNowBean.getIsBind());
                // Strips one trailing "000" from the expiry string; for example "86400000" becomes
                // "86400", while "86400" is left unchanged.
                userBean.setExpiry(userNowBean.getExpiry().replaceFirst("000$", ""));
                userBean.setUserName(userNowBean.getUserName());
                userBean.setIMEILogin(true);

                // Clears every current-user row before inserting the passed-in bean, so exactly
                // one current-user record remains. The UserBean copy is then updated, matched on
                // userId.
                SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
                SQLiteEasyHelper.getInstance().insertEDB(userNowBean);

                SPPopupWarn.showSPToast(context, "登录成功", Toast.LENGTH_LONG);
                SQLiteEasyHelper.getInstance().updateEDB(userBean, "userId", userBean.getUserId());
                //SDK回调
                Listeners.getInstance().u9OnLoginListener.onSuccess(
                        userNowBean.getToken(), userNowBean.getUserId());
                finish();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
                Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
            } catch (IllegalAccessException e) {
                e.printStackTrace();
                Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
            } catch (InvocationTargetException e) {
                e.printStackTrace();
                Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
                Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
            }
        }
    }

    //获取用户信息
    private void getUserInfo() {
        try {
            // Requests the account details using the stored token. An UnsupportedEncodingException
            // thrown by the call itself is caught at the end and reported as a login failure.
            HttpHelper.getInstance().u9GetUserInfo(context, userNowBean.getToken(), new HttpHelper.U9HttpCallback() {
                @Override
                public void onBack(JSONObject envolpeJson) {
                    try {
                        // Code 0 means success. Any other code sends the server's "message" to the
                        // listener and shows it as a toast.
                        int code = envolpeJson.getInt("code");
                        if (code == 0) {
                            //正常登录解析
                            JsonUtil jsonUtil = new JsonUtil();
                            // JsonUtil fills a UserBean from the "data" object. The login-state
                            // flags are then copied from the incoming bean, because they come from
                            // the local record rather than the response.
                            UserBean userBean = jsonUtil.parserJson(
                                    envolpeJson.getJSONObject("data"), UserBean.class);
                            //补充数据
                            userBean.setIMEILogin(userNowBean.isIMEILogin());
                            userBean.setIsBind(userNowBean.getIsBind());
                            userBean.setLongToken(userNowBean.getLongToken());
                            userBean.setRemember(userNowBean.isRemember());
                            userBean.setThirdLogin(userNowBean.isThirdLogin());
                            userBean.setThirdPartName(userNowBean.getThirdPartName());
                            userBean.setSpareStr01(userNowBean.getSpareStr01());
                            // getUserInfo is only reached when getIsBind() is 1, and the copy
                            // above keeps that value, so this branch always runs here. It marks
                            // the record as not an IMEI login and as remembered.
                            if (userBean.getIsBind() == 1) {
                                //已经正账号
                                userBean.setIMEILogin(false);
                                userBean.setRemember(true);
                            }
                            // This local variable shadows the field. The field keeps the intent's
                            // bean, while this new one, built from userBean, is stored and shown.
                            UserNowBean userNowBean = new UserNowBean();
                            userNowBean.setAll(userBean);
                            SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
                            SQLiteEasyHelper.getInstance().insertEDB(userNowBean);
                            SQLiteEasyHelper.getInstance().updateEDB(userBean, "userId", userBean.getUserId());
                            SPPopupWarn.showSPToast(context, "登录成功", Toast.LENGTH_LONG);
                            //SDK回调
                            Listeners.getInstance().u9OnLoginListener
                                    .onSuccess(userBean.getToken(), userBean.getUserId());
                            //刷新画面
                            tv_quick_in_title_username.setText("  " + userNowBean.getUserName() + " !");
                            ll_guest_quick_in_animation.setVisibility(View.GONE);
                            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                //横屏
                                Animation quick_in_title_enter_animation = AnimationUtils
                                        .loadAnimation(context, ViewUtil.getId(context,
                                                "u9gc_quick_in_title_enter_land",
                                                "anim"));
                                ll_quick_in_animation.startAnimation(quick_in_title_enter_animation);
                            } else {
                                //竖屏
                                Animation quick_in_title_enter_animation = AnimationUtils
                                        .loadAnimation(context, ViewUtil.getId(context,
                                                "u9gc_quick_in_title_enter_portrait",
                                                "anim"));
                                ll_quick_in_animation.startAnimation(quick_in_title_enter_animation);
                            }
                            ll_quick_in_animation.setVisibility(View.VISIBLE);
                            // No timer runs on this path. The -1 message closes the screen two
                            // seconds after the refreshed name appears.
                            handler.sendEmptyMessageDelayed(-1, 2000);
                        } else {
                            //非正常Code
                            String message = envolpeJson.getString("message");
                            Listeners.getInstance().u9OnLoginListener.onFailure(message);
                            SPPopupWarn.showSPToast(context, message, Toast.LENGTH_LONG);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                        Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                        Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
                    } catch (InvocationTargetException e) {
                        e.printStackTrace();
                        Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
                    } catch (NoSuchMethodException e) {
                        e.printStackTrace();
                        Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
                    }
                }
            });
        } catch (UnsupportedEncodingException e) {
            Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
            e.printStackTrace();
        }
    }

    private void onKeyBack() {
        // Set first so that quickVisitInMakeSure returns early for any later tick or tap.
        isBack = true;
        // timer only exists on the guest path
        if (timer != null) {
            timer.cancel();
        }
        // On the bound path the task was never scheduled, and cancel then just returns false.
        task.cancel();
        startActivity(new Intent(QuickVisitInActivity.this, LoginActivity.class));
        finish();
        overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key goes to LoginActivity through onKeyBack before the default handling runs.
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
