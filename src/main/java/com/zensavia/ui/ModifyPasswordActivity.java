/*
 * Lets the signed-in user change their password. The form is checked locally, the change is sent
 * to the server, and on success the stored user record is rebuilt from the server's data plus the
 * fields kept on the device. modifyPassWord loads the stored user into the static userNowBean,
 * which the server callback later copies from, so that field must be loaded before the request is
 * sent. Messages reach the user through modifyHandler, and every exit, whether by back key, title
 * button or success, goes through onKeyBack to UserCenterActivity.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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
import com.zensavia.httphelper.HttpHelper;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
* 修改密码
* 
*/
public class ModifyPasswordActivity extends Activity {

	private Context context;
	private int[] views;
	private ImageView iv_title_text;
	private Button btn_title_back;
	private EditText et_old_pwd;
	private EditText et_new_pwd;
	private EditText et_confirm_new_pwd;
	private Button btn_modify_pwd;
	public static Bundle modifyPwdBundle = null;
	/**
	 * Static, so the loaded list and the current user outlive this instance and are shared by all
	 * instances; modifyPassWord reloads them on each submit.
	 */
	protected static List<UserNowBean> usersList = new ArrayList<UserNowBean>();
	protected static UserNowBean userNowBean = new UserNowBean();
	/**
	 * Shows msg.obj as a toast on the UI thread that created the handler, so the server callback
	 * can report results whatever thread it runs on.
	 */
	Handler modifyHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SPPopupWarn.showSPToast(context, msg.obj.toString(), Toast.LENGTH_LONG);
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(LayoutInflater.from(context).inflate(
				ViewUtil.getId(context, "u9gc_modify_password", "layout"), null));
		findView();
		fillData();	
		AndroidUtil.addActivity(this);
	}
	
	
	
	/**
	 *找组件 
	 */
	private void findView() {
		views = new int[]{
				ViewUtil.getId(context, "iv_title_text", "id"),
				ViewUtil.getId(context, "btn_title_back", "id"),
				ViewUtil.getId(context, "u9gc_et_old_pwd", "id"),
				ViewUtil.getId(context, "u9gc_et_new_pwd", "id" ),
				ViewUtil.getId(context, "u9gc_et_confirm_new_pwd", "id"),
				ViewUtil.getId(context, "u9gc_btn_modify_pwd", "id")
		};
		iv_title_text = (ImageView)findViewById(views[0]);
		btn_title_back = (Button)findViewById(views[1]);
		et_old_pwd = (EditText)findViewById(views[2]);
		et_new_pwd = (EditText)findViewById(views[3]);
		et_confirm_new_pwd = (EditText)findViewById(views[4]);
		btn_modify_pwd = (Button)findViewById(views[5]);
		btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View v) {
				onKeyBack();
			}
		}));
		btn_modify_pwd.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			
			@Override
			public void onClicked(View v) {
				modifyPassWord();
			}
		}));
	}
	
	/**
	 * 业务逻辑
	 */
	private void fillData() {
		iv_title_text.setImageResource(ViewUtil.getId(context, "u9gc_ic_img_title_text_modify_password", "drawable"));
	}
	
	
	
	/**
	 * 修改密码逻辑
	 */
	public void modifyPassWord () {
		try {
			// Takes the first stored row as the current user; if the query returns null, the
			// static userNowBean keeps whatever it held before.
			if(SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null) !=null){
				usersList = (List<UserNowBean>) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null);
				userNowBean = usersList.get(0);
			}
			final String oldpwd = et_old_pwd.getText().toString();
			final String newpwd = et_new_pwd.getText().toString();
			String confirmpnewpwd = et_confirm_new_pwd.getText().toString();
			// Both the old and the new password must be non-empty; the confirmation needs no check
			// of its own because it must equal the non-empty new password.
			if (!TextUtils.isEmpty(newpwd) && !TextUtils.isEmpty(oldpwd)) {
				//验证密码
				if (RegexPattern.isPassWord(newpwd)) {
					if (newpwd.equals(confirmpnewpwd)) {
						((Activity)context).runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								try {
									// Authorizes with the stored token and passes the old and new
									// passwords as typed; an UnsupportedEncodingException from
									// this call is only printed.
									HttpHelper.getInstance().u9ModifyPassWord(context,userNowBean.getToken(), oldpwd, newpwd, new HttpHelper.U9HttpCallback() {
										
										@Override
										public void onBack(JSONObject jsonObject) {
											try {
												int code =jsonObject.getInt("code");
												if (code == 0) {
													JsonUtil jsonUtil =new JsonUtil();
													// The data object of the reply becomes a UserBean,
													// and the fields below are then copied into it from
													// the stored user.
													UserBean userBean = jsonUtil.parserJson(jsonObject.getJSONObject("data"), UserBean.class);
													userBean.setUserName(userNowBean.getUserName());
													userBean.setIMEILogin(userNowBean.isIMEILogin());
													userBean.setIsBind(userNowBean.getIsBind());
													userBean.setLongToken(userNowBean.getLongToken());
													userBean.setRemember(userNowBean.isRemember());
													userBean.setThirdLogin(userNowBean.isThirdLogin());
													userBean.setThirdPartName(userNowBean.getThirdPartName());
													userBean.setNickname(userNowBean.getNickname());
													userBean.setUserId(userNowBean.getUserId());
													userBean.setPhoneNumber(userNowBean.getPhoneNumber());
													// The new password goes through executePass and is
													// kept in spareStr01 of the rebuilt record.
													String pwdString = HttpHelper.getInstance().executePass(newpwd);
													userBean.setSpareStr01(pwdString);
													UserNowBean user =new UserNowBean();
													user.setAll(userBean);
													try {
														// Delete then insert replaces the stored UserNowBean
														// rows with the rebuilt one, and then the UserBean
														// row with the same userId is updated; an exception
														// here is only printed, and the success message and
														// return still follow.
														SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
														SQLiteEasyHelper.getInstance().insertEDB(user);
														SQLiteEasyHelper.getInstance().updateEDB(userBean,"userId",userBean.getUserId());
													} catch (IllegalAccessException e) {
														e.printStackTrace();
													} catch (IllegalArgumentException e) {
														e.printStackTrace();
													} catch (InvocationTargetException e) {
														e.printStackTrace();
													} catch (NoSuchMethodException e) {
														e.printStackTrace();
													}
													Message msg = new Message();
													msg.obj = "修改密码成功";
													modifyHandler.sendMessage(msg);
													// A successful change closes the form and returns to
													// UserCenterActivity.
													onKeyBack();
												}else{
													// On a nonzero code the server's message is shown
													// and the form stays open for another try.
													String message = jsonObject.getString("message");
													Message msg = new Message();
													msg.obj = message;
													modifyHandler.sendMessage(msg);									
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
						});
						
					} else {
						et_confirm_new_pwd.requestFocus();
						et_confirm_new_pwd.setError("两次密码不一致，请检查后重新输入");
					}
				} else {
					et_new_pwd.requestFocus();
					et_new_pwd.setError("密码格式错误，请使用a-zA-Z0-9!@#$%^&*()_+=-组成的6-20位字符进行设置");
				}
			} else {
				// Shown when either the old or the new password is empty.
				SPPopupWarn.showSPToast(context, "请填写密码", Toast.LENGTH_LONG);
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

	private void onKeyBack() {
		// Opens UserCenterActivity before finishing, whatever path led here.
		startActivity(new Intent(ModifyPasswordActivity.this,
				UserCenterActivity.class));
		finish();
		// The transition is set right after finish, where Android applies it to this exit.
		overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key goes through onKeyBack before the event reaches super.
			onKeyBack();
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	
	@Override
	protected void onDestroy() {
		// Closes the shared loading dialog so it does not outlive this screen.
		SPPopupWarn.dismissSPLoadingDialog();
		super.onDestroy();
	}
}
