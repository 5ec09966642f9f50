/*
 * Runs a registration screen that creates an account in one of two modes: by phone number with an
 * SMS check code, or by plain account name, both with a password. findView resolves the views by
 * name into one id array, and fillData wires the buttons. register_type, set by the two selector
 * buttons, decides which fields regsiter checks and which HttpHelper call it makes. A successful
 * check code request starts a Timer whose task posts a falling count to a main-thread Handler, and
 * requests stay blocked until that count reaches zero.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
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
import com.zensavia.listener.Listeners;
import com.youlongteng.channelstatistics.ChannelStatistics;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity {

	private Context context;

	private LinearLayout ll_register_all; // 注册用的总布局
	private ImageView iv_title_text;
	private Button btn_title_back, btn_register_selphone, btn_register_selnormal;
	
	private EditText et_register_account, et_register_password;
	private Button btn_register_sure, btn_register_agreement_check_ok ,btn_register_check_code;
	private EditText et_register_check_code;
	private TextView tv_register_to_agreement;
	private FrameLayout fl_register_check_code;
	/**
	 * Resource ids looked up by name; findView reads them back in this exact order, so a new view
	 * needs a matching position in both the array and the read sequence.
	 */
	private int[] views;

	/**
	 * Starts in phone mode, so the check code frame is expected visible at first; only the two
	 * selector buttons change it.
	 */
	private int register_type = REGISTER_TYPE_PHONE;
	private static final int REGISTER_TYPE_PHONE = 0x00;
	private static final int REGISTER_TYPE_NORMAL = 0x01;

	/**
	 * The agreement box starts ticked; each tap of btn_register_agreement_check_ok flips it, and
	 * regsiter stops while it is false.
	 */
	private boolean ischecked_agreement = true;

	/**
	 * False from a successful check code request until the handler sees a count of zero; while
	 * false, getPhoneCheckCode only shows a wait toast.
	 */
	private boolean isCanGetPhoneCheckCode = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		// The layout, and every view, drawable and animation below, is resolved by name through
		// ViewUtil.getId instead of generated resource constants.
		View view = LayoutInflater.from(context).inflate(
				ViewUtil.getId(context, "u9gc_register", "layout"), null);

		setContentView(view);

		// findView must run before fillData, which attaches listeners to the fields findView
		// assigns.
		findView();

		fillData();

		AndroidUtil.addActivity(this);
	}

	@SuppressWarnings("deprecation")
	private void findView() {
		int index = 0;
		views = new int[]{
				ViewUtil.getId(context, "iv_title_text", "id"),
				ViewUtil.getId(context, "btn_title_back", "id"),
				ViewUtil.getId(context, "ll_register_all", "id"),
				ViewUtil.getId(context, "btn_register_selphone", "id"),
				ViewUtil.getId(context, "btn_register_selnormal", "id"),
				ViewUtil.getId(context, "et_register_account", "id"),
				ViewUtil.getId(context, "fl_register_check_code", "id"),
				ViewUtil.getId(context, "et_register_check_code", "id"),
				ViewUtil.getId(context, "btn_register_check_code", "id"),
				ViewUtil.getId(context, "et_register_password", "id"),
				ViewUtil.getId(context, "btn_register_agreement_check_ok", "id"),
				ViewUtil.getId(context, "tv_register_to_agreement", "id"),
				ViewUtil.getId(context, "btn_register_sure", "id"),
		};
		
		// Each index++ consumes the next id, so the casts below must follow the array's order.
		index = 0;
		iv_title_text = (ImageView) findViewById(views[index++]);
		btn_title_back = (Button) findViewById(views[index++]);

		ll_register_all = (LinearLayout) findViewById(views[index++]);

		btn_register_selphone = (Button) findViewById(views[index++]);
		btn_register_selnormal = (Button) findViewById(views[index++]);

		et_register_account = (EditText) findViewById(views[index++]);
		
		fl_register_check_code = (FrameLayout) findViewById(views[index++]);
		et_register_check_code = (EditText) findViewById(views[index++]);
		btn_register_check_code = (Button) findViewById(views[index++]);
		
		et_register_password = (EditText) findViewById(views[index++]);

		btn_register_agreement_check_ok = (Button) findViewById(views[index++]);
		
		tv_register_to_agreement = (TextView) findViewById(views[index++]);
		String str =tv_register_to_agreement.getText().toString(); 
		// The text from the layout is expected to contain the bracketed title; the title is 8
		// characters, so for text with 2 characters before it, fstart is 2 and fend is 10.
		int fstart = str.indexOf("《用户注册协议》");
		int fend = fstart + "《用户注册协议》".length();
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		// With SPAN_EXCLUSIVE_INCLUSIVE, text inserted right after the title takes the colour, but
		// text inserted before it does not.
		style.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")),
				fstart, fend,
				Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		tv_register_to_agreement.setText(style);
		
		btn_register_sure = (Button) findViewById(views[index++]);
	}

	@SuppressWarnings("deprecation")
	private void fillData() {
		btn_title_back.setOnClickListener(new OnAllClickListener(
				new OnAllClickListener.OnThisClicked() {
					@Override
					public void onClicked(View v) {
						onKeyBack();
					}
				}));

		btn_register_selphone.setOnClickListener(new OnAllClickListener(
				new OnAllClickListener.OnThisClicked() {
					@Override
					public void onClicked(View v) {
						// Phone mode shows the check code frame, so regsiter will also demand the
						// code; the two selector backgrounds swap checked states.
						register_type = REGISTER_TYPE_PHONE;
						fl_register_check_code
								.setVisibility(View.VISIBLE);
						btn_register_sure.setText("立即注册");
						btn_register_selphone.setBackgroundResource(ViewUtil
								.getId(context,
										"u9gc_bg_tag_air_blue_checked",
										"drawable"));
						btn_register_selnormal
								.setBackgroundResource(ViewUtil
										.getId(context,
												"u9gc_bg_tag_green_unchecked",
												"drawable"));
						et_register_account.setHint("请输入您的手机号");
					}
				}));

		btn_register_selnormal
				.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
					@Override
					public void onClicked(View v) {
						// Account mode hides the check code frame; regsiter then skips the code
						// and validates the account with isRegistName instead of isPhone.
						register_type = REGISTER_TYPE_NORMAL;
						fl_register_check_code.setVisibility(View.GONE);
						btn_register_sure.setText("立即注册");
						btn_register_selphone
								.setBackgroundResource(ViewUtil
										.getId(context,
												"u9gc_bg_tag_air_blue_unchecked",
												"drawable"));
						btn_register_selnormal
								.setBackgroundResource(ViewUtil.getId(context,
										"u9gc_bg_tag_green_checked",
										"drawable"));
						et_register_account.setHint("请输入您的账号");
					}
				}));

		btn_register_check_code
				.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
					@Override
					public void onClicked(View v) {
						getPhoneCheckCode();
					}
				}));
		
		btn_register_agreement_check_ok.setOnClickListener(new OnAllClickListener(
				new OnAllClickListener.OnThisClicked() {
					@Override
					public void onClicked(View v) {
						if (ischecked_agreement) {
							ischecked_agreement = false;
							btn_register_agreement_check_ok
									.setBackgroundResource(ViewUtil
											.getId(context, "u9gc_check_null",
													"drawable"));
						} else {
							ischecked_agreement = true;
							btn_register_agreement_check_ok
									.setBackgroundResource(ViewUtil
											.getId(context, "u9gc_check_ok",
													"drawable"));
						}
					}
				}));
		
		tv_register_to_agreement.setOnClickListener(new OnAllClickListener(
				new OnAllClickListener.OnThisClicked() {
					@Override
					public void onClicked(View v) {
						// This screen is not finished here, so coming back from the agreement
						// lands on it with its fields and mode unchanged.
						startActivity(new Intent(RegisterActivity.this,
								RegisterAgreementActivity.class));
						overridePendingTransition(ViewUtil.getId(context,
								"u9gc_ac_enter", "anim"), ViewUtil.getId(
								context, "u9gc_ac_exit", "anim"));
					}
				}));

		btn_register_sure.setOnClickListener(new OnAllClickListener(
				new OnAllClickListener.OnThisClicked() {
					@Override
					public void onClicked(View v) {
						regsiter();
					}
				}));

		iv_title_text.setImageResource(ViewUtil.getId(context,
				"u9gc_ic_img_title_text_regist", "drawable"));
	}

	private void getPhoneCheckCode() {
		// An empty number, then a badly formed number, each returns before any request is sent.
		if (isCanGetPhoneCheckCode) {
			String phoneNumber = et_register_account.getText().toString().trim();
//			If the string is null or empty, then true is returned, otherwise false is returned
			if (TextUtils.isEmpty(phoneNumber.trim())) {
				SPPopupWarn.showSPToast(context, "请填写手机号码", Toast.LENGTH_LONG);
				return;
			} else {
				if (!RegexPattern.isPhone(phoneNumber.trim())) {
					SPPopupWarn.showSPToast(context, "手机号格式不正确",
							Toast.LENGTH_LONG);
					return;
				}
			}
				try {
					// Only a reply with code 0 starts the countdown; any other code shows the
					// server message and leaves requests allowed.
					HttpHelper.getInstance().u9GetPhoneCheckCode(
							context, phoneNumber, new HttpHelper.U9HttpCallback() {
								
								@Override
								public void onBack(JSONObject jsonObject) {
									try {
										int code = jsonObject.getInt("code");
										if (code == 0) {
											isCanGetPhoneCheckCode = false;
											// a cancelled TimerTask cannot be scheduled again
											times = 59;
											task = newCountdownTask();
											timer = new Timer();
											// Trace: the task runs at once and then every 1000 ms,
											// posting 59, 58, ... down to 0, so the button stays
											// locked for 60 ticks, about 59 seconds.
											timer.schedule(task, 0, 1000);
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
		} else {
			SPPopupWarn.showSPToast(context, "请稍后再点击获取新的验证码",
					Toast.LENGTH_LONG);
		}
	}

	private void regsiter() {
		// Checks run in a fixed order: agreement, account, password, then the check code in phone
		// mode. The first failure stops the flow.
		if (!ischecked_agreement) {
			SPPopupWarn.showSPToast(context, "请查看《用户注册协议》，请确认接受",
					Toast.LENGTH_LONG);
		} else {
			final String nameOrPhoneNum = et_register_account.getText()
					.toString().trim();
			if (TextUtils.isEmpty(nameOrPhoneNum)) {
				// The empty-field message follows the current mode.
				if (register_type == REGISTER_TYPE_PHONE) {
					SPPopupWarn.showSPToast(context, "请填写手机号码",
							Toast.LENGTH_LONG);
				} else {
					SPPopupWarn.showSPToast(context, "请填写账号名",
							Toast.LENGTH_LONG);
				}
				return;
			} else {
				// 判断注册用的是手机还是普通账号
				if (register_type == REGISTER_TYPE_PHONE) {
					// If this is phone, it has to judge the format is right or not
					if (!RegexPattern.isPhone(nameOrPhoneNum)) {
						et_register_account.requestFocus();
						et_register_account.setError("手机号格式不正确");
						return;
					}
				} else {
					if (!RegexPattern.isRegistName(nameOrPhoneNum)) {
						et_register_account.requestFocus();
						et_register_account
								.setError("帐号格式错误，请使用a-zA-Z0-9@._|组成的4-50位字符进行设置");
						return;
					}
				}
			}
			final String password = et_register_password.getText().toString();
			// An empty password only shows a toast; every later step sits in the else branch, so
			// nothing is sent.
			if (TextUtils.isEmpty(password)) {
				SPPopupWarn.showSPToast(context, "请填写密码",
						Toast.LENGTH_LONG);
			} else {
				if (!RegexPattern.isPassWord(password)) {
					et_register_password.requestFocus();
					et_register_password
							.setError("密码格式错误，请使用a-zA-Z0-9!@#$%^&*()_+=-组成的6-20位字符进行设置");
					return;
				}
				
				try {
					// Phone mode sends account, password and check code, and account mode sends no
					// code. Both replies go to registerBack with the final values captured here.
					if (register_type == REGISTER_TYPE_PHONE) {
						String phoneCheckCode = et_register_check_code.getText().toString().trim();
						if (TextUtils.isEmpty(phoneCheckCode)) {
							SPPopupWarn.showSPToast(context, "请填写手机验证码",
									Toast.LENGTH_LONG);
							return;
						} else {
							HttpHelper.getInstance().u9RegisterPhone(context,
									nameOrPhoneNum, password, phoneCheckCode,new HttpHelper.U9HttpCallback() {
										
										@Override
										public void onBack(JSONObject jsonObject) {
											registerBack(jsonObject, nameOrPhoneNum, password);
										}
									});
						}
					} else if (register_type == REGISTER_TYPE_NORMAL) {
						HttpHelper.getInstance().u9RegisterNormal(context,
								nameOrPhoneNum, password,new HttpHelper.U9HttpCallback() {
									
									@Override
									public void onBack(JSONObject jsonObject) {
										registerBack(jsonObject, nameOrPhoneNum, password);
									}
								});
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Handles the registration reply for both modes. Code 0 means success: the data object is
	 * parsed into a UserBean, stored as the current user, and passed to the login listener before
	 * the screen closes.
	 */
	private void registerBack(JSONObject jsonObject,
			  String userNameOrPhoneNum, String password){
		try {
			int code = jsonObject.getInt("code");
			if (code == 0) {
				JsonUtil jsonUtil = new JsonUtil();
				UserBean userBean = jsonUtil.parserJson(jsonObject.getJSONObject("data"), UserBean.class);
				// The typed name or phone number becomes the user name, and the other fields get
				// fixed defaults for a fresh account with no third-party login.
				userBean.setUserName(userNameOrPhoneNum);
				userBean.setIMEILogin(false);
				userBean.setIsBind(1);
				userBean.setLongToken("");
				userBean.setRemember(true);
				userBean.setThirdLogin(false);
				userBean.setThirdPartName("");
				userBean.setNickname("");
				userBean.setPhoneNumber("");
				// The password is stored in spareStr01 only after passing through executePass.
				userBean.setSpareStr01(HttpHelper.getInstance().executePass(password));
				
				UserNowBean userNowBean = new UserNowBean();
				userNowBean.setAll(userBean);
				
				// Deleting every UserNowBean row before the insert leaves one current-user row;
				// updateEDB then writes the UserBean matched by its userId.
				SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
				
				SQLiteEasyHelper.getInstance().insertEDB(userNowBean);
				SQLiteEasyHelper.getInstance().updateEDB(userBean, "userId", userBean.getUserId());
				
				SPPopupWarn.showSPToast(context, "登录成功", Toast.LENGTH_LONG);
				
				ChannelStatistics.getInstance().regist(userBean.getUserId());
				
				// The listener receives token and userId before finish closes the screen.
				Listeners.getInstance().u9OnLoginListener
						.onSuccess(userBean.getToken(), userBean.getUserId());

				finish();
			} else {
				// A non-zero code sends the server message to the listener and to a toast, and the
				// screen stays open for another try.
				String message = jsonObject.getString("message");
				Listeners.getInstance().u9OnLoginListener
						.onFailure(message);
				SPPopupWarn.showSPToast(context, message, Toast.LENGTH_LONG);
			}
		} catch (JSONException e) {
			// JSON errors and reflective bean mapping errors alike are passed to the listener as
			// the exception's message.
			e.printStackTrace();
			Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
		} catch (IllegalArgumentException e) {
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
	
	private void onKeyBack() {
		// Going back opens the login screen before this one finishes.
		startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
		finish();
		overridePendingTransition(
				ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
				ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key takes the same path as the title back button; the event is still handed to
		// the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Created anew on each successful check code request; it stays null until the first one, which
	 * onDestroy checks.
	 */
	Timer timer;

	/**
	 * The task posts this value and then lowers it, so the first tick shows 59.
	 */
	int times = 59;

	/**
	 * getPhoneCheckCode always schedules a fresh task, so this first instance is never the one
	 * that runs.
	 */
	TimerTask task = newCountdownTask();

	// Posts the remaining seconds of the check code countdown to the handler once per tick
	private TimerTask newCountdownTask() {
		return new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				// Runs on the Timer's thread, so the count travels as msg.what to the handler
				// rather than touching the button here.
				msg.what = times--;
				handler.sendMessage(msg);
			}
		};
	}

	/**
	 * Created with the activity on its thread, so handleMessage runs where the button may be
	 * updated.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			btn_register_check_code.setText("稍候(" + msg.what + ")");
			// At zero the label and the request flag are restored, and the Timer and task are
			// stopped so no more ticks arrive.
			if (msg.what == 0) {
				btn_register_check_code.setText("获取验证码");
				isCanGetPhoneCheckCode = true;
				timer.cancel();
				timer.purge();
				task.cancel();
			}
		}
	};
	
	@Override
	protected void onPause() {

		// The whole form is hidden while paused and shown again in onResume.
		ll_register_all.setVisibility(View.GONE);

		super.onPause();
	}
	
	@Override
	protected void onResume() {

		ll_register_all.setVisibility(View.VISIBLE);

		super.onResume();
	}

	@Override
	protected void onDestroy() {

		// Closes any loading dialog still showing.
		SPPopupWarn.dismissSPLoadingDialog();
		// a check code countdown still running ends with the screen
		if (timer != null) timer.cancel();
		// Drops ticks already queued, so none reaches handleMessage after destruction.
		handler.removeCallbacksAndMessages(null);

		super.onDestroy();
	}
}
