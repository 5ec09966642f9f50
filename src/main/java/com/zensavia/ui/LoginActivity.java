/*
 * Runs a login screen that offers five ways in: a typed account and password, a saved token, a
 * device-based guest entry, server-driven third-party pages for "qq" and "weibo", and the Facebook
 * SDK, plus a WXEntryActivity auth call. onCreate inflates the layout by resource name, binds the
 * views, wires their listeners and then prefills the form from stored users that have isBind equal
 * to 1. The static usersLastLogin, set either by getUserInfo or by the account popup, decides
 * which branch accountLogin takes. Each successful path writes the current user to the database,
 * reports to Listeners' login listener and finishes the activity, either after a Handler delay or
 * after starting a follow-up activity.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.sp.util.commonutils.LogUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.sp.util.jsona.JsonUtil;
import com.sp.util.other.RegexPattern;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.adapter.AccountRemberLoginAdapter;
import com.zensavia.bean.UserBean;
import com.zensavia.bean.UserNowBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.httphelper.HttpHelper;
import com.zensavia.listener.Listeners;
import com.ixdedex.rxxsc.dragon.wxapi.WXEntryActivity;
import com.youlongteng.channelstatistics.ChannelStatistics;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view, layout, drawable and animation is looked up by resource name through ViewUtil.getId
 * instead of through compiled R constants, so the named resources must exist in the host package.
 */
public class LoginActivity extends Activity {

	private Button btn_login_register;
	private Context context;
	/**
	 * Resource ids filled in by findView; each slot's position is fixed by the order of names
	 * there, and every findViewById call indexes into it by that position.
	 */
	private int views[];

	private EditText et_Login_account;
	private ImageView btn_choose_account;
	private ImageView btn_login_account_delete;
	private EditText et_login_password;
	private Button btn_login_find_password;
	private Button btn_login;

	private ImageView btn_login_third_qq;
	private ImageView btn_login_third_sina;
	private ImageView btn_login_third_wx;
	private Button btn_rember_agreement_check_ok;
	/**
	 * Starts true to match a checked box; the check button flips it, and only the typed-password
	 * login saves it as the user's remember flag.
	 */
	private boolean ischecked_remember = true;
	private Button btn_login_tourists;//游客登录
	private ImageView btn_login_third_facebook;
	private String facebookemail = "";
	/**
	 * Overwritten with the Graph "name" field each time Facebook user info arrives.
	 */
	private String facebookusername = "";

	/**
	 * Created in findView; onActivityResult hands every result to it, and that is how the Facebook
	 * login callbacks registered in faceBookLogin get called.
	 */
	private CallbackManager callbackManager;

	/**
	 * Static, so it is shared by every instance of this activity; after getUserInfo it holds only
	 * the bound users, and the account popup's rows index straight into it.
	 */
	protected static ArrayList<UserBean> usersList = new ArrayList<>();

	/**
	 * Starts as an empty UserBean until getUserInfo or the popup replaces it; accountLogin reads
	 * its name, token, stored password and IMEI flag to choose a login branch.
	 */
	protected static UserBean usersLastLogin = new UserBean();

	protected static ArrayList<UserNowBean> usersNowList = new ArrayList<>();
	private TextView tv_login_in_title_username;
	/**
	 * Set only by getLastLoginUserInfo when at least one UserNowBean row exists, so that method
	 * must have found a row before quickByUsersLastLogin reads it.
	 */
	protected static UserNowBean mUserNowBean;
	/**
	 * The welcome panel made visible after a successful login; ll_loginuser_in_animation is hidden
	 * at the same moment, so the form gives way to the greeting.
	 */
	private LinearLayout ll_login_in_animation;
	private LinearLayout ll_loginuser_in_animation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;

		// The layout is found by name, like every other resource here, and inflated with no
		// parent.
		setContentView(LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_login", "layout"), null));
        // Initializes the Facebook SDK with the application context before any Facebook object is
        // created in findView.
        FacebookSdk.sdkInitialize(getApplicationContext());
		findView();
		fillData();

		// Has to run after findView, because it writes the account and password fields that
		// findView binds.
		getUserInfo();
	}

	private void findView() {
		// The order of these names sets the index of each id; inserting or reordering one shifts
		// every views[n] lookup below.
		views = new int[]{ViewUtil.getId(context, "u9gc_et_Login_account", "id"),
				ViewUtil.getId(context, "u9gc_btn_choose_account", "id"),
				ViewUtil.getId(context, "u9gc_btn_login_account_delete", "id"),
				ViewUtil.getId(context, "u9gc_et_login_password", "id"),
				ViewUtil.getId(context, "u9gc_btn_login_find_password", "id"),
				ViewUtil.getId(context, "u9gc_btn_login", "id"),
				ViewUtil.getId(context, "u9gc_btn_login_third_qq", "id"),
				ViewUtil.getId(context, "u9gc_btn_login_third_sina", "id"),
				ViewUtil.getId(context, "tv_login_in_title_username", "id"),
				ViewUtil.getId(context, "ll_login_in_animation", "id"),
				ViewUtil.getId(context, "ll_loginuser_in_animation", "id"),
				ViewUtil.getId(context, "btn_rember_agreement_check_ok", "id"),
				ViewUtil.getId(context, "u9gc_btn_login_tourists", "id"),
				ViewUtil.getId(context, "u9gc_btn_login_register", "id"),
				ViewUtil.getId(context, "u9gc_btn_login_third_facebook", "id"),
				ViewUtil.getId(context, "u9gc_btn_login_third_wx", "id")
		};
		et_Login_account = (EditText) findViewById(views[0]);
		btn_choose_account = (ImageView) findViewById(views[1]);
		btn_login_account_delete = (ImageView) findViewById(views[2]);
		et_login_password = (EditText) findViewById(views[3]);
		btn_login_find_password = (Button) findViewById(views[4]);
		btn_login = (Button) findViewById(views[5]);
		btn_rember_agreement_check_ok = (Button) findViewById(views[11]);

		btn_login_third_qq = (ImageView) findViewById(views[6]);
		// The QQ, Weibo, Facebook and WX buttons are shown or hidden by the flags in ZENSAVIA's
		// initParamsBean; a hidden button keeps its listener but cannot be tapped.
		btn_login_third_qq.setVisibility(ZENSAVIA.getInstance().initParamsBean.isJustShowQQLogin() ? View.VISIBLE : View.GONE);
		btn_login_third_sina = (ImageView) findViewById(views[7]);
		btn_login_third_sina.setVisibility(ZENSAVIA.getInstance().initParamsBean.isJustShowWeiboLogin() ? View.VISIBLE : View.GONE);
		tv_login_in_title_username = (TextView) findViewById(views[8]);
		ll_login_in_animation = (LinearLayout) findViewById(views[9]);
		ll_loginuser_in_animation = (LinearLayout) findViewById(views[10]);
		btn_login_tourists = (Button) findViewById(views[12]);
		btn_login_register = (Button) findViewById(views[13]);

		btn_login_third_facebook = (ImageView) findViewById(views[14]);
		btn_login_third_facebook.setVisibility(ZENSAVIA.getInstance().initParamsBean.isShowFaceBookLogin() ? View.VISIBLE : View.GONE);

		btn_login_third_wx = (ImageView) findViewById(views[15]);
		btn_login_third_wx.setVisibility(ZENSAVIA.getInstance().initParamsBean.isJustShowQQLogin() ? View.VISIBLE : View.GONE);

        // The same manager is later registered with LoginManager in faceBookLogin and fed results
        // in onActivityResult.
        callbackManager = CallbackManager.Factory.create();
	}

	private void fillData() {
		et_Login_account.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit puts the plain prompt back as the hint.
				et_Login_account.setHint("请输入账号");
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_login_password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Typing in the password field replaces the "******" hint that getUserInfo sets
				// for token users, so accountLogin's token check fails and the typed-password
				// branch runs.
				et_login_password.setHint("请输入密码");
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		btn_choose_account.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				// The account popup opens only when at least one bound user was loaded; an empty
				// list makes the button do nothing.
				if (usersList.size() > 0) {
					chooseAccountLogin();
				}
			}
		}));

		btn_login_account_delete.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				// Clears both fields but leaves usersLastLogin as it was.
				et_Login_account.setText("");
				et_login_password.setText("");
			}
		}));

		btn_login_find_password.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				// Opens password recovery and closes this screen, so coming back means a fresh
				// onCreate and a fresh prefill.
				startActivity(new Intent(context, FindPasswordActivity.class));
				finish();
				overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
			}
		}));

		btn_login.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				accountLogin();
			}
		}));

		// Uses a plain OnClickListener rather than OnAllClickListener, and swaps the drawable so
		// the checked image always matches ischecked_remember.
		btn_rember_agreement_check_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (ischecked_remember) {
					ischecked_remember = false;
					btn_rember_agreement_check_ok.setBackgroundResource(ViewUtil.getId(context, "u9gc_check_null", "drawable"));
				} else {
					ischecked_remember = true;
					btn_rember_agreement_check_ok.setBackgroundResource(ViewUtil.getId(context, "u9gc_check_ok", "drawable"));
				}
			}
		});

		btn_login_tourists.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				// The guest button always asks the server for a new device-based session, whatever
				// is typed in the form.
				quickVisitInByIMEI();
			}
		}));

		btn_login_register.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				// Registration replaces this screen; the custom enter and exit animations are
				// applied after finish.
				startActivity(new Intent(LoginActivity.this, RegisterActivity.class));
				finish();
				overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
			}
		}));
		
		btn_login_third_qq.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				// "qq" and "weibo" share thirdAccountLogin, and the server sends back the page to
				// open.
				thirdAccountLogin("qq");
			}
		}));
		
		btn_login_third_wx.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				Log.e("---weixin----","登录微信");
				Log.e("---weixin----","登录微信");
				Log.e("---weixin----","登录微信");
				Log.e("---weixin----","登录微信");
				Log.e("---weixin----","登录微信");
				// This screen finishes right after the auth request is sent, so any reply has to
				// be handled outside this activity.
				WXEntryActivity.sendAuth(context);
				LoginActivity.this.finish();
			}
		}));

		btn_login_third_sina.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				thirdAccountLogin("weibo");
			}
		}));

		// The Facebook login result comes back through onActivityResult to callbackManager, not
		// straight to this listener.
		btn_login_third_facebook.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View view) {
				faceBookLogin();
			}
		}));
	}

	public void getUserInfo() {
		try {
			// The table is queried twice: once to check for null and once to take the list.
			// Exceptions from the reflective helper are only printed, and the form is left as it
			// is.
			if (null != SQLiteEasyHelper.getInstance().queryListEDB(UserBean.class, null, null)) {
				usersList = (ArrayList<UserBean>) SQLiteEasyHelper.getInstance().queryListEDB(UserBean.class, null, null);
				Log.e("---LoginActivity--getUserInfo----",usersList.toString());
				ArrayList<UserBean> usersCanUse = new ArrayList<>();
				// Keeps only users whose isBind is 1, so guest and Facebook entries, which are
				// saved with other values, do not appear in the prefill or the popup.
				if (usersList != null && usersList.size() > 0) {
					for (int i = 0; i < usersList.size(); i++) {
						if (usersList.get(i).getIsBind() == 1) {
							usersCanUse.add(usersList.get(i));
						}
					}
				}
				// Refills the same static list object instead of assigning a new one, so any other
				// holder of the list sees the filtered contents.
				usersList.clear();
				usersList.addAll(usersCanUse);
				if (usersList.size() > 0) {
					// Picks the entry with the greatest lastLoginTime by compareTo; with times 5,
					// 9 and 7 it keeps index 1, and on a tie the earlier entry stays.
					usersLastLogin = usersList.get(0);
					for (int i = 1; i < usersList.size(); i++) {
						if (usersList.get(i).getLastLoginTime().compareTo(usersLastLogin.getLastLoginTime()) > 0) {
							usersLastLogin = usersList.get(i);
						}
					}
					et_Login_account.setText(usersLastLogin.getUserName());
					// Three cases. With remember and a token, only the hint becomes "******" and
					// accountLogin takes the token branch. With remember and a stored password, or
					// any IMEI user, the text itself becomes "******" and the stored value or
					// guest call is used. Otherwise the password is blanked. Since && binds
					// tighter than ||, isIMEILogin alone is enough for the second case.
					if (usersLastLogin.isRemember() && !usersLastLogin.getToken().isEmpty()) {
						et_login_password.setHint("******");
					} else if (usersLastLogin.isRemember() && !usersLastLogin.getSpareStr01().isEmpty()
							|| usersLastLogin.isIMEILogin()) {
						et_login_password.setText("******");
					} else {
						et_login_password.setText("");
					}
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

	private void chooseAccountLogin() {
		// 创建一个ListView对象
		ListView listview = new ListView(this);

		// The popup is as wide as the account field and 172 pixels tall (86 * 2), whatever the
		// screen density.
		PopupWindow pop = new PopupWindow(listview, et_Login_account.getWidth(), 86 * 2);
		pop.setBackgroundDrawable(getResources().getDrawable(ViewUtil.getId(context, "u9gc_list_bg_rember_account", "drawable")));
		// Focusable, so the popup's list takes the touches while it is showing.
		pop.setFocusable(true);

		pop.showAsDropDown(et_Login_account);

		listview.setOverScrollMode(View.OVER_SCROLL_NEVER);
		getResources().getDrawable(ViewUtil.getId(context, "u9gc_line_horizontal", "drawable"));
		listview.setSelector(android.R.color.transparent);
		// The adapter is built on usersList itself, so a row's position is also its index in that
		// list.
		AccountRemberLoginAdapter accountAdapter = new AccountRemberLoginAdapter(LoginActivity.this, usersList);
		listview.setAdapter(accountAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// Follows the same three-way masking rule as getUserInfo, so picking a row sets up
				// the login branch exactly as a prefill would.
				usersLastLogin = usersList.get(position);
				et_Login_account.setText(usersLastLogin.getUserName());
				if (usersLastLogin.isRemember() && !usersLastLogin.getToken().isEmpty()) {
					et_login_password.setHint("******");
				} else if (usersLastLogin.isRemember() && !usersLastLogin.getSpareStr01().isEmpty()
						|| usersLastLogin.isIMEILogin()) {
					et_login_password.setText("******");
				} else {
					et_login_password.setText("");
				}
				pop.dismiss();
			}
		});
	}

	/**
	 * 账号密码登录
	 */

	private void accountLogin() {
		try {
			// Token login runs only when the hint is still "******" and the account text equals
			// the selected user's name. If the user edits "abc" to "abd", or types any password,
			// the code falls through to the typed-password branch.
			if (et_login_password.getHint().toString().equals("******")
					&& et_Login_account.getText().toString().equals(usersLastLogin.getUserName())) {//token登录
				HttpHelper.getInstance().u9AutoTokenLogin(LoginActivity.this, usersLastLogin.getToken(), usersLastLogin.getLongToken(),
						new HttpHelper.U9HttpCallback() {
							@Override
							public void onBack(JSONObject jsonObject) {
								try {
									int code = jsonObject.getInt("code");
									if (code == 0) {
										JsonUtil jsonUtil = new JsonUtil();
										UserBean userBean = jsonUtil.parserJson(jsonObject.getJSONObject("data"), UserBean.class);
										// Reports the login to ChannelStatistics with the server's
										// user id and fixed type arguments "1" and "2".
										ChannelStatistics.getInstance().login(jsonObject.getJSONObject("data").getString("id"), "1", "2", "");
										// Fields the token reply doesn't carry are copied from the
										// chosen local user, so the row written below keeps its
										// name, flags, phone number and stored password.
										userBean.setUserName(usersLastLogin.getUserName());
										userBean.setIMEILogin(usersLastLogin.isIMEILogin());
										userBean.setIsBind(usersLastLogin.getIsBind());
										userBean.setRemember(usersLastLogin.isRemember());
										userBean.setThirdLogin(usersLastLogin.isThirdLogin());
										userBean.setThirdPartName(usersLastLogin.getThirdPartName());
										userBean.setNickname(usersLastLogin.getNickname());
										userBean.setPhoneNumber(usersLastLogin.getPhoneNumber());
										userBean.setSpareStr01(usersLastLogin.getSpareStr01());
										UserNowBean userNowBeanTemp = new UserNowBean();
										userNowBeanTemp.setAll(userBean);
										try {
											// Deletes every current-user row and then inserts one,
											// so the table holds just the latest login; the
											// UserBean row is then updated by matching userId.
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

										tv_login_in_title_username.setText("  " + usersLastLogin.getUserName() + " !");

										// The greeting's enter animation is picked by orientation,
										// landscape or portrait, before the panel is made visible.
										if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
											Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context,
													ViewUtil.getId(context, "u9gc_quick_in_title_enter_land", "anim"));
											ll_login_in_animation.startAnimation(quick_in_title_enter_animation);
										} else {//竖屏
											Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context,
													ViewUtil.getId(context, "u9gc_quick_in_title_enter_portrait", "anim"));
											ll_login_in_animation.startAnimation(quick_in_title_enter_animation);
										}

										ll_login_in_animation.setVisibility(View.VISIBLE);
										ll_loginuser_in_animation.setVisibility(View.GONE);

										String message = jsonObject.getString("message");
										SPPopupWarn.showSPToast(context, "登录成功:" + message, Toast.LENGTH_LONG);
										Listeners.getInstance().u9OnLoginListener.onSuccess(userBean.getToken(), userBean.getUserId());

										// Finishes the activity 3 seconds later through
										// userLoginHandler, which leaves the greeting on screen
										// for that long.
										userLoginHandler.sendEmptyMessageDelayed(0,3000);

									} else if (code == 322) {
										// Code 322 also clears the typed password before the
										// failure is reported; every other non-zero code only
										// reports and shows a toast.
										et_login_password.setText("");
										et_login_password.setText("");
										String message = jsonObject.getString("message");
										Listeners.getInstance().u9OnLoginListener.onFailure(message);
										SPPopupWarn.showSPToast(context, "登录失败 " + message, Toast.LENGTH_LONG);
									} else {
										String message = jsonObject.getString("message");
										Listeners.getInstance().u9OnLoginListener.onFailure(message);
										SPPopupWarn.showSPToast(context, "登录失败 " + message, Toast.LENGTH_LONG);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			} else {//账号密码登录
				String useraccount = et_Login_account.getText().toString();
				String pwd;
				// A literal "******" in the text means the stored value in spareStr01 is sent as
				// is, and none of the checks below are run on it.
				if (et_login_password.getText().toString().equals("******")) {
					pwd = usersLastLogin.getSpareStr01();
				} else {
					// executePass runs on the raw text before the empty and format checks, and
					// those checks still look at the raw text, not at its result.
					pwd = HttpHelper.getInstance().executePass(et_login_password.getText().toString());
					if (TextUtils.isEmpty(et_login_password.getText().toString()) || TextUtils.isEmpty(useraccount)) {
						SPPopupWarn.showSPToast(context,"帐号或密码不能为空！", Toast.LENGTH_LONG);
						return;
					}

					// Checks the format with RegexPattern and marks the first bad field with an
					// error, then returns without a request.
					if (!RegexPattern.isLoginName(useraccount)) {
						et_Login_account.requestFocus();
						et_Login_account.setError("帐号格式错误，请使用a-zA-Z0-9@._|组成的4-50位字符进行登录");
						return;
					}

					if (!RegexPattern.isPassWord(et_login_password.getText().toString())) {
						et_login_password.requestFocus();
						et_login_password.setError("密码格式错误，请使用a-zA-Z0-9!@#$%^&*()_+=-组成的6-20位字符进行登录");
						return;
					}

				}
				// A fresh local that never changes, which the anonymous callbacks below need
				// because pwd is assigned in two branches.
				String password = pwd;
				// An IMEI user whose password text is "******" takes the guest route; the typed
				// account and the password are not sent.
				if (usersLastLogin.isIMEILogin() && et_login_password.getText().toString().equals("******") ) {//IMEI登录
					try {
						HttpHelper.getInstance().u9QuickVisitIn(LoginActivity.this, new
								HttpHelper.U9HttpCallback() {
							@Override
							public void onBack(JSONObject jsonObject) {
								try {
									int code = jsonObject.getInt("code");
									if (code == 0) {
										JSONObject dataJB = jsonObject.getJSONObject("data");
										// "n" equal to 0 is recorded as a login and any other
										// value as a registration.
										if (dataJB.getInt("n") == 0) {
											ChannelStatistics.getInstance().login(dataJB.getString("id"), "1", "1", "");
										} else {
											ChannelStatistics.getInstance().regist(dataJB.getString("id"));
										}
										// Builds the user from the short reply keys "id", "t", "b"
										// and "l", with the name fixed to the guest label and the
										// IMEI flag set.
										UserBean userBean = new UserBean();
										userBean.setUserId(dataJB.getString("id"));
										userBean.setToken(dataJB.getString("t"));
										userBean.setIsBind(dataJB.getInt("b"));
										userBean.setExpiry(dataJB.getString("l"));
										userBean.setUserName("游客");
										userBean.setIMEILogin(true);
										UserNowBean userNowBeanTemp = new UserNowBean();
										userNowBeanTemp.setAll(userBean);
										try {
											SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
											SQLiteEasyHelper.getInstance().insertEDB(userNowBeanTemp);
											SQLiteEasyHelper.getInstance().updateEDB(userBean, "userId", userBean.getUserId());

											// The greeting shows the account text from the form,
											// not the guest label saved above.
											tv_login_in_title_username.setText("  " + useraccount + " !");

											if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
												Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context,
														ViewUtil.getId(context, "u9gc_quick_in_title_enter_land", "anim"));
												ll_login_in_animation.startAnimation(quick_in_title_enter_animation);
											} else {//竖屏
												Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context,
														ViewUtil.getId(context, "u9gc_quick_in_title_enter_portrait", "anim"));
												ll_login_in_animation.startAnimation(quick_in_title_enter_animation);
											}

											ll_login_in_animation.setVisibility(View.VISIBLE);
											ll_loginuser_in_animation.setVisibility(View.GONE);

											String message = jsonObject.getString("message");
											SPPopupWarn.showSPToast(context, message, Toast.LENGTH_LONG);

											Listeners.getInstance().u9OnLoginListener.onSuccess(userBean.getToken(), userBean.getUserId());

											// Finishes after 2 seconds here, one second sooner
											// than the token branch.
											userLoginHandler.sendEmptyMessageDelayed(0,2000);

										} catch (IllegalAccessException e) {
											e.printStackTrace();
										} catch (IllegalArgumentException e) {
											e.printStackTrace();
										} catch (InvocationTargetException e) {
											e.printStackTrace();
										} catch (NoSuchMethodException e) {
											e.printStackTrace();
										}
									} else {
										String message = jsonObject.getString("message");
										Listeners.getInstance().u9OnLoginListener.onFailure(message);
										SPPopupWarn.showSPToast(context, "登录失败  " + message, Toast.LENGTH_LONG);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					try {
						// Sends the account and the chosen password value, which is either the
						// stored spareStr01 or the result of executePass.
						HttpHelper.getInstance().u9Login(LoginActivity.this, useraccount, password, true,
								new HttpHelper.U9HttpCallback() {
							@Override
							public void onBack(JSONObject jsonObject) {
								try {
									int code = jsonObject.getInt("code");
									if (code == 0) {
										JsonUtil jsonUtil = new JsonUtil();
										UserBean userBean = jsonUtil.parserJson(jsonObject.getJSONObject("data"), UserBean.class);
										ChannelStatistics.getInstance().login(jsonObject.getJSONObject("data").getString("id"), "0", "2", "");
										userBean.setUserName(useraccount);
										userBean.setIMEILogin(false);
										// isBind is forced to 1, so this account will pass
										// getUserInfo's filter next time.
										userBean.setIsBind(1);
										userBean.setThirdLogin(false);
										// Saves the check box state, and the password value is
										// stored in spareStr01; together they let the next prefill
										// show "******" and reuse that value.
										userBean.setRemember(ischecked_remember);
										userBean.setSpareStr01(password);
										UserNowBean userNowBeanTemp = new UserNowBean();
										userNowBeanTemp.setAll(userBean);
										try {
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

										tv_login_in_title_username.setText("  " + useraccount + " !");

										if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
											Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context,
													ViewUtil.getId(context, "u9gc_quick_in_title_enter_land", "anim"));
											ll_login_in_animation.startAnimation(quick_in_title_enter_animation);
										} else {//竖屏
											Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context,
													ViewUtil.getId(context, "u9gc_quick_in_title_enter_portrait", "anim"));
											ll_login_in_animation.startAnimation(quick_in_title_enter_animation);
										}

										ll_login_in_animation.setVisibility(View.VISIBLE);
										ll_loginuser_in_animation.setVisibility(View.GONE);

										String message = jsonObject.getString("message");
										SPPopupWarn.showSPToast(context, message, Toast.LENGTH_LONG);

										Listeners.getInstance().u9OnLoginListener.onSuccess(userBean.getToken(), userBean.getUserId());

										userLoginHandler.sendEmptyMessageDelayed(0,2000);

									} else {
										String message = jsonObject.getString("message");
										Listeners.getInstance().u9OnLoginListener.onFailure(message);
										SPPopupWarn.showSPToast(context, "登录失败  " + message, Toast.LENGTH_LONG);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Any message it handles finishes the activity; the success branches post delayed empty
	 * messages to hold the greeting on screen first.
	 */
	Handler userLoginHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			finish();
		}
	};

	/**
	 * 第三方账号登录
	 * @param thirdtype 第三方账号类型
	 */
	private void thirdAccountLogin(final String thirdtype) {

		// On code 0 the reply gives the page to open and its success and failure URLs for
		// ThirdPartyLoginActivity.
		HttpHelper.getInstance().u9ThirdPartyLogin(LoginActivity.this,thirdtype,new HttpHelper.U9HttpCallback() {
			@Override
			public void onBack(JSONObject jsonObject) {
				try {
					int code = jsonObject.getInt("code");
					if(code == 0){
						String thirdPartyUrl = jsonObject.getJSONObject("data").getString("url");
						String okUrl = jsonObject.getJSONObject("data").getString("okurl");
						String failedUrl = jsonObject.getJSONObject("data").getString("failurl");
						Bundle bundle = new Bundle();
						bundle.putString("thirdPartyUrl",thirdPartyUrl);
						bundle.putString("okUrl",okUrl);
						bundle.putString("failedUrl",failedUrl);
						bundle.putString("thirdtype",thirdtype);
						// The values go through a static field on ThirdPartyLoginActivity instead
						// of Intent extras, so it must be set before startActivity.
						ThirdPartyLoginActivity.bundle = bundle;

						startActivity(new Intent(LoginActivity.this, ThirdPartyLoginActivity.class));
						overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
						LoginActivity.this.finish();
					}else{
						// On failure only the login listener is told; no toast is shown on this
						// path.
						String message = jsonObject.getString("message");
						Listeners.getInstance().u9OnLoginListener.onFailure(message);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
/**
	 * 上次登录快速登录
	 *
	 */
	private void quickByUsersLastLogin() {
		try {
			// Logs in again with the name and stored password value of mUserNowBean, which
			// getLastLoginUserInfo has to load first.
			HttpHelper.getInstance().u9Login(LoginActivity.this, mUserNowBean.getUserName(), mUserNowBean.getSpareStr01(), true,
					new HttpHelper.U9HttpCallback() {
				@Override
				public void onBack(JSONObject jsonObject) {
					try {
						int code = jsonObject.getInt("code");
						if (code == 0) {
							JsonUtil jsonUtil = new JsonUtil();
							UserBean 	userBean = jsonUtil.parserJson(jsonObject.getJSONObject("data"), UserBean.class);
							ChannelStatistics.getInstance().login(jsonObject.getJSONObject("data").getString("id"), "0", "2", "");
							userBean.setUserName(mUserNowBean.getUserName());
							userBean.setIMEILogin(false);
							userBean.setIsBind(1);
							userBean.setThirdLogin(false);
							userBean.setRemember(true);
							userBean.setSpareStr01(mUserNowBean.getSpareStr01());
							UserNowBean userNowBeanTemp = new UserNowBean();
							userNowBeanTemp.setAll(userBean);
							try {
								// Writes the current user the same way as the other paths: delete
								// all UserNowBean rows, insert one, update the UserBean row by
								// userId.
								SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
								SQLiteEasyHelper.getInstance().insertEDB(userNowBeanTemp);
								SQLiteEasyHelper.getInstance().updateEDB(userBean, "userId", userBean.getUserId());
								String message = jsonObject.getString("message");
								SPPopupWarn.showSPToast(context, "登录成功:" + message, Toast.LENGTH_LONG);

								Listeners.getInstance().u9OnLoginListener.onSuccess(userBean.getToken(), userBean.getUserId());

								// Hands the new current user to LoginNoticeAnimationActivity as
								// the "UserNowBean" extra; this screen finishes right after.
								startActivity(new Intent(LoginActivity.this, LoginNoticeAnimationActivity.class).putExtra("UserNowBean", userNowBeanTemp));

								finish();
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							}
						} else {
							String message = jsonObject.getString("message");
							SPPopupWarn.showSPToast(context, "登录失败  " + message, Toast.LENGTH_LONG);
							Listeners.getInstance().u9OnLoginListener.onFailure("登录失败 " + message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void getLastLoginUserInfo(){
		try {
			// Takes the first UserNowBean row; because the other paths delete before they insert,
			// the table holds at most the one current-user row they wrote.
			if (null != SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null)) {
				usersNowList = (ArrayList<UserNowBean>) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null);
				if (usersNowList.size() > 0) {
					mUserNowBean = usersNowList.get(0);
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
	 * IMEI快速登入
	 */
	private void quickVisitInByIMEI() {
		try {
			HttpHelper.getInstance().u9QuickVisitIn(LoginActivity.this, new
					HttpHelper.U9HttpCallback() {
				@Override
				public void onBack(JSONObject jsonObject) {
					try {
						int code = jsonObject.getInt("code");
						if (code == 0) {
							JSONObject dataJB = jsonObject.getJSONObject("data");
							if (dataJB.getInt("n") == 0) {
								ChannelStatistics.getInstance().login(dataJB.getString("id"), "1", "1", "");
							} else {
								ChannelStatistics.getInstance().regist(dataJB.getString("id"));
							}
							// The guest session goes into a UserNowBean that is passed on without
							// being written to the database here.
							UserNowBean userNowBean = new UserNowBean();
							userNowBean.setUserId(dataJB.getString("id"));
							userNowBean.setToken(dataJB.getString("t"));
							userNowBean.setIsBind(dataJB.getInt("b"));
							userNowBean.setExpiry(dataJB.getString("l"));
							userNowBean.setUserName("游客");
							userNowBean.setIMEILogin(true);
							startActivity(new Intent(LoginActivity.this, QuickVisitInActivity.class).putExtra("UserNowBean", userNowBean));
							// Finishes before the toast, which is still raised on this activity's
							// context.
							finish();
							String message = jsonObject.getString("message");
							SPPopupWarn.showSPToast(context, "登录成功:" + message, Toast.LENGTH_LONG);

							// The custom transition is applied only when "b" is 0; otherwise the
							// default activity animation runs.
							if (dataJB.getInt("b") == 0){
								overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
							}

						} else {
							String message = jsonObject.getString("message");
							Listeners.getInstance().u9OnLoginListener.onFailure("登录失败 " + message);
							SPPopupWarn.showSPToast(context, message, Toast.LENGTH_LONG);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// Unlike the other paths, JSON errors here are also reported to the login
						// listener.
						Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
					}
				}

			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());

		} catch (JSONException e) {
			e.printStackTrace();
			Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
		}
	}
	
	private void faceBookLogin() {
        // Registers the callback on the shared LoginManager on every tap, and then starts the
        // login with read permissions.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                AccessToken accessToken = loginResult.getAccessToken();
                // On success the returned access token goes to getFaceBookUserInfo, which asks the
                // Graph API for the user's name.
                getFaceBookUserInfo(accessToken);
            }

            @Override
            public void onCancel() {
                LogUtil.log("--facebook--", "登录取消");
            }

            @Override
            public void onError(FacebookException msg) {
                LogUtil.log("--facebook--", "--登录错误--" + msg);
            }
        });

        // Asks for "public_profile" and "user_friends"; the result arrives through
        // onActivityResult, which forwards it to callbackManager.
        LoginManager.getInstance().logInWithReadPermissions(LoginActivity.this, Arrays.asList("public_profile", "user_friends"));
    }

	private void getFaceBookUserInfo(AccessToken accessToken) {

        // Read before the request, so the callback can send the Facebook user id to the server.
        final String uid = accessToken.getUserId();
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                LogUtil.log("----getFaceBookUserInfo-----", "" + "object" + object.toString());
                try {
                    facebookusername = object.getString("name");
                    // Spaces are removed from the name, so "Ann Lee" becomes "AnnLee", and that
                    // value becomes the local user name.
                    final String username =facebookusername.replaceAll(" ","");
                    // Sends the provider "facebook", the user id and the cleaned name, with an
                    // empty string as the fifth argument.
                    HttpHelper.getInstance().u9ThirdPartyFaceBookLogin(context, "facebook", uid, username, "", new HttpHelper.U9HttpCallback() {
                        @Override
                        public void onBack(JSONObject jsonObject) {
                            try {
                                int code = jsonObject.getInt("code");
                                if (code == 0) {
                                    JSONObject dataJB = jsonObject.getJSONObject("data");

                                    if (dataJB.getInt("n") == 0) {
                                        ChannelStatistics.getInstance().login(dataJB.getString("id"), "0", "3", "facebook");
                                    } else {
                                        ChannelStatistics.getInstance().regist(dataJB.getString("id"));
                                    }


                                    UserBean userbean = new UserBean();
                                    userbean.setToken(dataJB.getString("t"));
                                    userbean.setExpiry(dataJB.getString("l"));

                                    userbean.setUserId(dataJB.getString("id"));
                                    userbean.setUserName(username);
                                    // isBind 0 means getUserInfo's filter leaves this user out of
                                    // the prefill and the popup.
                                    userbean.setIsBind(0);
                                    userbean.setLongToken("");
                                    userbean.setPhoneNumber("");

                                    userbean.setThirdLogin(true);

                                    UserNowBean usernowbean = new UserNowBean();
                                    usernowbean.setAll(userbean);

                                    try {
                                        SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
                                        SQLiteEasyHelper.getInstance().insertEDB(usernowbean);
                                        SQLiteEasyHelper.getInstance().updateEDB(userbean, "userId", userbean.getUserId());
                                    } catch (IllegalAccessException e) {
                                        e.printStackTrace();
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (InvocationTargetException e) {
                                        e.printStackTrace();
                                    } catch (NoSuchMethodException e) {
                                        e.printStackTrace();
                                    }

                                    SPPopupWarn.showSPToast(context, "登录成功", Toast.LENGTH_LONG);
                                    // Reports the token and id straight from the reply, which are
                                    // the same values saved in the bean.
                                    Listeners.getInstance().u9OnLoginListener.onSuccess(dataJB.getString("t"), dataJB.getString("id"));

                                    startActivity(new Intent(LoginActivity.this, LoginNoticeAnimationActivity.class).putExtra("UserNowBean", usernowbean));
                                    finish();

                                } else {
                                    String message = jsonObject.getString("message");
                                    Listeners.getInstance().u9OnLoginListener.onFailure("登录失败 " + message);
                                    SPPopupWarn.showSPToast(context, message, Toast.LENGTH_LONG);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (JSONException e) {
                    LogUtil.log("----getFaceBookUserInfo-----", "" + "error" + e.getMessage());
                    e.printStackTrace();
                }

            }
        });
        Bundle parameters = new Bundle();
        // Only the "name" field is asked for, and that is the only field the callback reads.
        parameters.putString("fields", "name");
        request.setParameters(parameters);
        // Runs off the calling thread; the log line below usually runs before onCompleted does.
        request.executeAsync();

        LogUtil.log("----getFaceBookUserInfo-----", "" + "request" + request.toString());
    }

	/**
	 * 返回键退出
	 */
	private void onKeyBack() {
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event still goes to super, whose return value is
		// passed back.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Closes SPPopupWarn's loading dialog before the activity is torn down.
		SPPopupWarn.dismissSPLoadingDialog();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Without this call Facebook login results never reach the callback registered in
		// faceBookLogin.
		callbackManager.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
}
