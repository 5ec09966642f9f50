/*
 * Screen that lets the stored current user attach a username and password to their account. On
 * creation it inflates its layout by resource name, resolves its views, loads the stored
 * current-user rows and takes the first as the user to bind, then wires the back and submit
 * buttons. Submitting checks the username, password and confirmation in that order and, when all
 * pass, sends the bind request with the stored token. On a success code it rebuilds the user
 * record, replaces the stored current user, notifies the user-center listener, logs out and
 * returns to the user-center screen.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.youlongteng.channelstatistics.ChannelStatistics;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BindAccountUserNameActivity extends Activity{
	private EditText et_bind_account_ID, et_bind_account_username,
			et_bind_account_pwd, et_bind_account_pwd_confirm;
    private Button btn_title_back, btn_bind__submit_account;
    private ImageView iv_title_text;
    /**
     * Resource ids resolved at runtime by name, ordered as title image, back button, four text
     * fields, submit button.
     */
    private int[] views;
    private Context context;
    
    // 从数据库拿到的用户列表
    protected static List<UserNowBean> usersList = new ArrayList<UserNowBean>();
    /**
     * Static, so the loaded user is shared by every instance and outlives the activity; it starts
     * as a freshly constructed bean, which is what the ID field and the bind token use when no
     * stored row loads.
     */
    protected static UserNowBean userNowBean = new  UserNowBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		// The layout id is looked up by resource name at runtime instead of a generated constant.
		View contentView = LayoutInflater.from(context).inflate(
				ViewUtil.getId(context, "u9gc_bind_account_username", "layout"),
				null);
		setContentView(contentView);

		// 查找空间
		findView();
		
		// 初始化数据
		fillData();
	}

	private void findView() {
		views = new int[] {
				ViewUtil.getId(context, "iv_title_text", "id"),
				ViewUtil.getId(context, "btn_title_back", "id"),
            ViewUtil.getId(context, "u9gc_et_bind_account_ID", "id"),
            ViewUtil.getId(context, "u9gc_et_bind_account_username", "id"),
            ViewUtil.getId(context, "u9gc_et_bind_account_pwd", "id"),
            ViewUtil.getId(context, "u9gc_et_bind_account_pwd_confirm", "id"),
            ViewUtil.getId(context, "u9gc_btn_bind__submit_account","id") };
		
		// Each index must match the position in the views array; reordering one without the other
		// casts the wrong view.
		iv_title_text = (ImageView) findViewById(views[0]);
        btn_title_back = (Button) findViewById(views[1]);
        et_bind_account_ID = (EditText) findViewById(views[2]);
        et_bind_account_username = (EditText) findViewById(views[3]);
        et_bind_account_pwd = (EditText) findViewById(views[4]);
        et_bind_account_pwd_confirm = (EditText) findViewById(views[5]);
        btn_bind__submit_account = (Button) findViewById(views[6]);
		// The title back button takes the same path as the hardware back key.
		btn_title_back.setOnClickListener(new OnAllClickListener(
				new OnAllClickListener.OnThisClicked() {
					@Override
					public void onClicked(View v) {
						onKeyBack();
					}
				}));
		
        try {
			// The query runs once as a null check and again for the value; a non-null result is
			// taken to hold at least one row, since get(0) has no size check.
			if(SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class,null,null) != null){
			usersList = (List<UserNowBean>) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class,null,null);
				// 用户记录含有token等敏感信息，只记录数量
				Log.e("----BindAccountUserNameActivity-showUserInformation----","users: " + usersList.size());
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
        // Runs whether or not the load succeeded, so it shows whichever user userNowBean holds at
        // this point.
        et_bind_account_ID.setText(userNowBean.getUserId());
        
        btn_bind__submit_account.setOnClickListener(new OnAllClickListener(
				new OnAllClickListener.OnThisClicked() {
					@Override
					public void onClicked(View v) {
						bindSubmitAccount();
					}
				}));
	}

	private void fillData() {
        iv_title_text.setImageResource(ViewUtil.getId(context,
                "u9gc_ic_img_title_text_bind_account", "drawable"));
	}
	/**
	 * Only the first failing check sets an error and takes focus; the request is sent only when
	 * username, password and confirmation all pass.
	 */
	public void bindSubmitAccount() {
		// 这是帐号格式匹配
		if (!RegexPattern.isRegistName(et_bind_account_username.getText()
				.toString())) {
			et_bind_account_username.requestFocus();
			et_bind_account_username
					.setError("帐号格式错误，请使用a-zA-Z0-9@._|组成的4-50位字符进行绑定");

			// 这是密碼格式匹配
		} else if (!RegexPattern.isPassWord(et_bind_account_pwd.getText()
				.toString())) {
			et_bind_account_pwd.requestFocus();
			et_bind_account_pwd.setError("密码格式错误，请使用a-zA-Z0-9!@#$%^&*()_+=-组成的6-20位字符进行设置");

			// 这是密碼確認是否一致
		} else if (!et_bind_account_pwd.getText().toString()
				.equals(et_bind_account_pwd_confirm.getText().toString())) {
			et_bind_account_pwd_confirm.requestFocus();
			et_bind_account_pwd_confirm.setError("两次输入密码不一致");
		} else {
			// The request call declares UnsupportedEncodingException, which is printed only, so no
			// request is sent and no message is shown.
			try {
				// 這是網絡請求
				HttpHelper.getInstance().u9BindAccountUserName(context,
                        userNowBean.getToken(),
						et_bind_account_username.getText().toString(),
						et_bind_account_pwd.getText().toString(),
						new HttpHelper.U9HttpCallback() {

							@Override
							public void onBack(JSONObject jobj) {
								try {
									// Code 0 means success; any other code shows the failure
									// toast, and a missing code or data key throws JSONException,
									// which is printed only.
									int code = jobj.getInt("code");
									if (code == 0) {
										JsonUtil jsonUtil = new JsonUtil();
										// Server data fills the bean first, then local values
										// override it: username from the input, bind flag 1, not
										// remembered, not third-party, and long token, nickname,
										// id and phone copied from the stored user.
										UserBean userBean = jsonUtil
												.parserJson(
														jobj.getJSONObject("data"),
														UserBean.class);
			                            userBean.setUserName(et_bind_account_username.getText()
														.toString());
			                            userBean.setIMEILogin(false);
			                            userBean.setIsBind(1);
			                            userBean.setLongToken(userNowBean.getLongToken());
			                            userBean.setRemember(false);
			                            userBean.setThirdLogin(false);
			                            userBean.setThirdPartName("");
			                            userBean.setNickname(userNowBean.getNickname());
			                            userBean.setUserId(userNowBean.getUserId());
			                            userBean.setPhoneNumber(userNowBean.getPhoneNumber());
			                            // Keeps the result of executePass on the typed password in
			                            // the spare field.
			                            userBean.setSpareStr01(HttpHelper
														.getInstance()
														.executePass(
																et_bind_account_pwd
																		.getText()
																		.toString()));
										UserNowBean userNowBeanTemp = new UserNowBean();
										userNowBeanTemp.setAll(userBean);
										try {
	                                        // Clears the current-user table with no conditions,
	                                        // then inserts the new record so it replaces what was
	                                        // stored; the update then writes the same user to the
	                                        // UserBean table, matched by userId.
	                                        SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
	                                        SQLiteEasyHelper.getInstance().insertEDB(userNowBeanTemp);
											SQLiteEasyHelper.getInstance()
					                                .updateEDB(
					                                        userBean,
					                                        "userId",
					                                        userBean.getUserId());
										} catch (IllegalAccessException e) {
											e.printStackTrace();
										} catch (IllegalArgumentException e) {
											e.printStackTrace();
										} catch (InvocationTargetException e) {
											e.printStackTrace();
										} catch (NoSuchMethodException e) {
											e.printStackTrace();
										}
	                                    // Uses the stored user's id, which is the same id copied
	                                    // into userBean above.
	                                    ChannelStatistics.getInstance().bind(userNowBean.getUserId());
	                                    if (Listeners.getInstance().u9GCUserCenterListener != null) {
	                                        Listeners.getInstance().u9GCUserCenterListener.onBindUser();
	                                    }
                                        // Logging out after binding means the user signs in again
                                        // with the new credentials, as the toast asks.
                                        ZENSAVIA.getInstance().ZENSAVIALogout();
		                                SPPopupWarn.showSPToast(context, "绑定账号成功!请重新登录", Toast.LENGTH_LONG);
	                                    onKeyBack();
									} else {
										SPPopupWarn.showSPToast(context,
												"绑定账号失败", Toast.LENGTH_LONG);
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
     * Opens the user-center screen and finishes this one; overridePendingTransition is called
     * after startActivity and finish so the named enter and exit animations apply to this switch.
     */
    private void onKeyBack() {
        Intent intent = new Intent(BindAccountUserNameActivity.this,
                UserCenterActivity.class);
        startActivity(intent);
        this.finish();
        BindAccountUserNameActivity.this.overridePendingTransition(
                ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
                ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// onKeyBack handles navigation, but the event still reaches super below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		// Dismisses any loading dialog held by SPPopupWarn before the activity is torn down.
		SPPopupWarn.dismissSPLoadingDialog();
		super.onDestroy();
	}
}
