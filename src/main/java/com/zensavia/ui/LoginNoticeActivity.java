/*
 * Shows a short welcome screen for the account last saved in the local database, then logs that
 * account in again in the background after two seconds. onCreate loads the stored UserNowBean rows
 * into the static fields and binds the views. autoLoginLoading then posts message 0 to
 * httpHandler, which calls autoTokenLoginHttp; that method picks a token, visitor or password
 * login from the saved token and IMEI flag. On success each path rewrites the stored current
 * account, calls u9OnLoginListener.onSuccess and posts message 1 to close the screen two seconds
 * later. On failure it calls onFailure and opens LoginActivity, while the switch-account button
 * and the back key leave the flow through the loginCanncel and isBack flags.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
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
import com.youlongteng.channelstatistics.ChannelStatistics;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that stays open only for the auto-login window; it ends either by finishing after
 * message 1 or by being replaced with LoginActivity.
 */
public class LoginNoticeActivity extends Activity {
	
	private Context context;
	
	/**
	 * Set by onKeyBack and never cleared here; while true, autoTokenLoginHttp sends no request at
	 * all.
	 */
	private boolean isBack = false;
	/**
	 * Set true by the switch-account tap; autoLoginLoading resets it to false and each successful
	 * login sets it false again.
	 */
	private boolean loginCanncel;
	
	/**
	 * Resource ids resolved by name in findView; the index order must match the six findViewById
	 * casts that follow.
	 */
	private int[] views;
	private TextView tx_login_notice_username;
	private Button btn_title_back;
	private Button btn_quick_in_sure;
	private TextView tv_loginnotice_in_title_username;
	private LinearLayout ll_loginnotice_in_animation;
	private LinearLayout ll_changeuser_in_animation;
	
	/**
	 * Static, so these values are shared by every instance of this activity in the process;
	 * userNowBean starts as an empty bean until onCreate replaces it with the first stored row.
	 */
	protected static ArrayList<UserNowBean> usersList = new ArrayList<UserNowBean>();
	protected static UserNowBean userNowBean = new UserNowBean();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		context = LoginNoticeActivity.this;
		// The layout id is looked up by resource name through ViewUtil rather than taken from a
		// generated R constant.
		View loginNoticeView = LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_login_notice", "layout"), null);
		setContentView(loginNoticeView);
		
		try {
			// Only a non-null result replaces the static list; the same query is then run a second
			// time for the assignment.
			if (SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null) != null) {
				usersList = (ArrayList<UserNowBean>) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null);
				Log.e("-----loginnotice----", usersList.toString());
				
				// The first stored row becomes the current account. The delete-then-insert writes
				// in this class keep that table to one row, and at least one row must exist here
				// for get(0) to succeed.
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
		
		// findView must bind the views before fillData and autoLoginLoading touch them.
		findView();
		fillData();
		autoLoginLoading();
		
		AndroidUtil.addActivity(this);
	}
	
	private void findView() {
		views = new int[]{
				ViewUtil.getId(context, "u9gc_tx_login_notice_username", "id"),
				ViewUtil.getId(context, "btn_title_back", "id"),
				ViewUtil.getId(context, "u9gc_btn_quick_in_sure", "id"),
				ViewUtil.getId(context, "tv_loginnotice_in_title_username", "id"),
				ViewUtil.getId(context, "ll_loginnotice_in_animation", "id"),
				ViewUtil.getId(context, "ll_changeuser_in_animation", "id")
		};
		
		tx_login_notice_username = (TextView) findViewById(views[0]);
		btn_title_back = (Button) findViewById(views[1]);
		btn_quick_in_sure = (Button) findViewById(views[2]);
		tv_loginnotice_in_title_username = (TextView) findViewById(views[3]);
		ll_loginnotice_in_animation = (LinearLayout) findViewById(views[4]);
		ll_changeuser_in_animation = (LinearLayout) findViewById(views[5]);
		
		// The click goes to the same exit as the hardware back key.
		btn_title_back.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			
			@Override
			public void onClicked(View v) {
				onKeyBack();
			}
		}));
		
		btn_quick_in_sure.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			
			@Override
			public void onClicked(View v) {
				// Set before the logout request so a pending delayed message 0 does nothing. The
				// token, visitor and password login responses also check this flag, so a login
				// still on its way when the user switches account is dropped.
				loginCanncel = true;
				try {
					// Logs out with the saved token, and only the response callback changes local
					// state. If building the request throws UnsupportedEncodingException,
					// loginCanncel is already true, so the screen stays open with auto-login
					// stopped.
					HttpHelper.getInstance().u9Logout(context, userNowBean.getToken(), new HttpHelper.U9HttpCallback() {
						
						@Override
						public void onBack(JSONObject jsonObject) {
							try {
								// Clearing the token first means both the current-account row and
								// the history row are stored without a token, so the next start of
								// this screen skips the token-login path.
								userNowBean.setToken("");
								
								// Copies the current account field by field into a UserBean so the
								// history record keyed by userId gets the same values, including
								// the now empty token.
								UserBean userBean = new UserBean();
								userBean.setUserId(userNowBean.getUserId());
								userBean.setToken(userNowBean.getToken());
								userBean.setUserName(userNowBean.getUserName());
								userBean.setPhoneNumber(userNowBean.getPhoneNumber());
								userBean.setIMEILogin(userNowBean.isIMEILogin());
								userBean.setIsBind(userNowBean.getIsBind());
								userBean.setLongToken(userNowBean.getLongToken());
								userBean.setRemember(userNowBean.isRemember());
								userBean.setThirdLogin(userNowBean.isThirdLogin());
								userBean.setThirdPartName(userNowBean.getThirdPartName());
								userBean.setNickname(userNowBean.getNickname());
								userBean.setSpareStr01(userNowBean.getSpareStr01());
								
								//保存记录到本地
								SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
								SQLiteEasyHelper.getInstance().insertEDB(userNowBean);
								SQLiteEasyHelper.getInstance().updateEDB(userBean, "userId", userBean.getUserId());
								
								SPPopupWarn.showSPToast(context, "切换账号成功", Toast.LENGTH_LONG);
								
								// overridePendingTransition is called right after startActivity
								// and finish so the custom enter and exit animations apply to this
								// switch.
								startActivity(new Intent(LoginNoticeActivity.this, LoginActivity.class));
								finish();
								
								overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
							} catch (IllegalAccessException e) {
								e.printStackTrace();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (InvocationTargetException e) {
								e.printStackTrace();
							} catch (NoSuchMethodException e) {
								e.printStackTrace();
							}
						}
					});
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}));
	}
	
	private void fillData() {
		// The title back button is hidden and disabled, so only the hardware
		// back key reaches onKeyBack.
		btn_title_back.setVisibility(View.INVISIBLE);
		btn_title_back.setEnabled(false);
	}
	
	/**
	 * Shows the saved name and schedules the login attempt. A third-party name is shown without
	 * the leading space the other account kinds get: a name "abc" gives "abc !" instead of " abc
	 * !".
	 */
	private void autoLoginLoading() {
		loginCanncel = false;
		
		if (userNowBean.isThirdLogin()) {
			tx_login_notice_username.setText(userNowBean.getUserName() + " !");
		} else {
			tx_login_notice_username.setText(" " + userNowBean.getUserName() + " !");
		}
		
		// The two-second delay is the window in which switch account or back can still stop the
		// request.
		httpHandler.sendEmptyMessageDelayed(0, 2000);
	}
	
	/**
	 * Created on the UI thread with the no-argument constructor, so messages run on the main
	 * looper. Message 0 starts the login and message 1 closes the screen after a success.
	 */
	Handler httpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			switch (msg.what) {
				case 0: {
					
					// A switch-account tap during the delay has set loginCanncel, so the delayed
					// message is consumed without sending a request.
					if (!loginCanncel) {
						autoTokenLoginHttp();
					}
				}
					break;
				case 1: {
					// Closes only this screen, without opening LoginActivity.
					LoginNoticeActivity.this.finish();
				}
					break;
			}
			
		}
	};
	
	/**
	 * Chooses one of three requests from the saved account. An empty token with the IMEI flag set
	 * sends a visitor login, and an empty token otherwise sends a login with the saved name and
	 * spareStr01. A non-empty token sends an automatic login with the token and long token.
	 */
	private void autoTokenLoginHttp() {
		
		if (!isBack) {
			// The switch-account flow stores an empty token, which is what routes a later start
			// into the two branches below.
			if (userNowBean.getToken().equals("")) {
				
				if (userNowBean.isIMEILogin()) {
					
					try {
						HttpHelper.getInstance().u9QuickVisitIn(context, new HttpHelper.U9HttpCallback() {
							
							@Override
							public void onBack(JSONObject jsonObject) {
								if (loginCanncel) return;
								try {
									// A code of 0 is success; any other code carries a message
									// that is shown to the user and passed to onFailure.
									int code = jsonObject.getInt("code");
									if (code==0) {
										JSONObject dataJB = jsonObject.getJSONObject("data");
										
										// When the field n is 0 the visit is reported to
										// ChannelStatistics as a login with arguments "1","1"; any
										// other value reports a registration of the returned id.
										if (dataJB.getInt("n")==0) {
											ChannelStatistics.getInstance().login(dataJB.getString("id"), "1", "1", "");
										} else {
											ChannelStatistics.getInstance().regist(dataJB.getString("id"));
										}
										
										// Builds the account from the short keys id, t, b and l.
										// The name is fixed to the visitor label and the IMEI flag
										// is set, so the next start takes this branch again.
										UserBean userBean = new UserBean();
										userBean.setUserId(dataJB.getString("id"));
										userBean.setToken(dataJB.getString("t"));
										userBean.setIsBind(dataJB.getInt("b"));
										userBean.setExpiry(dataJB.getString("l"));
										userBean.setUserName("游客");
										userBean.setIMEILogin(true);
										
										UserNowBean userNowBeanTemp = new UserNowBean();
										userNowBeanTemp.setAll(userBean);
										
										// Storage errors are only printed, so the host still
										// receives onSuccess even if the record was not saved.
										try {
											//保存记录到本地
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
										
										// The title shows the name in the static userNowBean
										// loaded in onCreate, not the name just built into
										// userBean.
										tv_loginnotice_in_title_username.setText("  " + userNowBean.getUserName() + " !");
										
										// 1=竖屏， 2=横屏
										if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
											
											// Landscape and portrait use separate enter animations
											// for the welcome panel; the panel is then shown and
											// the change-user panel removed from the layout.
											Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context, ViewUtil.getId(context, "u9gc_quick_in_title_enter_land", "anim"));
											ll_loginnotice_in_animation.startAnimation(quick_in_title_enter_animation);
										} else {
											
											Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context, ViewUtil.getId(context, "u9gc_quick_in_title_enter_portrait", "anim"));
											ll_loginnotice_in_animation.startAnimation(quick_in_title_enter_animation);
										}
										
										ll_loginnotice_in_animation.setVisibility(View.VISIBLE);
										ll_changeuser_in_animation.setVisibility(View.GONE);
										
										loginCanncel = false;
										
										SPPopupWarn.showSPToast(context, "登录成功", Toast.LENGTH_LONG);
										
										// http 回掉
										Listeners.getInstance().u9OnLoginListener.onSuccess(userBean.getToken(), userBean.getUserId());
										
										// Message 1 closes this screen two seconds later, so the
										// success panel stays visible for that long.
										httpHandler.sendEmptyMessageDelayed(1, 2000);
									} else {
										// On failure the host is told through onFailure before
										// returning to LoginActivity.
										String message = jsonObject.getString("message");
										SPPopupWarn.showSPToast(context, "登录失败 " + message, Toast.LENGTH_LONG);
										
										// http 回掉
										Listeners.getInstance().u9OnLoginListener.onFailure(message);
										
										startActivity(new Intent(LoginNoticeActivity.this, LoginActivity.class));
										finish();
										
										overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					} catch (UnsupportedEncodingException e) {
						// Exceptions thrown while building the request are only printed; no
						// callback, listener call or screen change follows, so the activity stays
						// open.
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					
					try {
						// Login request built from the saved user name and spareStr01; the true
						// argument is passed through to HttpHelper unchanged.
						HttpHelper.getInstance().u9Login(context, userNowBean.getUserName(), userNowBean.getSpareStr01(), true, new HttpHelper.U9HttpCallback() {
							
							@Override
							public void onBack(JSONObject jsonObject) {
								if (loginCanncel) return;
								try {
									int code = jsonObject.getInt("code");
									if (code==0) {
										
										JsonUtil jsonUtil = new JsonUtil();
										// JsonUtil maps the data object onto a UserBean. The
										// remaining fields come from the saved account or fixed
										// values, marking it bound, remembered, not IMEI and not
										// third-party.
										UserBean userBean = jsonUtil.parserJson(jsonObject.getJSONObject("data"), UserBean.class);
										ChannelStatistics.getInstance().login(jsonObject.getJSONObject("data").getString("id"), "0", "2", "");
										
										userBean.setUserName(userNowBean.getUserName());
										userBean.setIMEILogin(false);
										userBean.setIsBind(1);
										userBean.setThirdLogin(false);
										userBean.setRemember(true);
										userBean.setSpareStr01(userNowBean.getSpareStr01());
										
										UserNowBean userNowBeanTemp = new UserNowBean();
										userNowBeanTemp.setAll(userBean);
										
										// Here the title, animation, listener call and close
										// message all sit inside this try. A storage error skips
										// them, so the screen stays open and no listener is
										// called.
										try {
											//保存记录到本地
											SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
											SQLiteEasyHelper.getInstance().insertEDB(userNowBeanTemp);
											SQLiteEasyHelper.getInstance().updateEDB(userBean, "userId", userBean.getUserId());
											
											tv_loginnotice_in_title_username.setText("  " + userNowBean.getUserName() + " !");
											
											// 1=竖屏， 2=横屏
											if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
												
												Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context, ViewUtil.getId(context, "u9gc_quick_in_title_enter_land", "anim"));
												ll_loginnotice_in_animation.startAnimation(quick_in_title_enter_animation);
											} else {
												
												Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context, ViewUtil.getId(context, "u9gc_quick_in_title_enter_portrait", "anim"));
												ll_loginnotice_in_animation.startAnimation(quick_in_title_enter_animation);
											}
											
											ll_loginnotice_in_animation.setVisibility(View.VISIBLE);
											ll_changeuser_in_animation.setVisibility(View.GONE);
											
											loginCanncel = false;
											
											SPPopupWarn.showSPToast(context, "登录成功", Toast.LENGTH_LONG);
											
											// http 回掉
											Listeners.getInstance().u9OnLoginListener.onSuccess(userBean.getToken(), userBean.getUserId());
											
											httpHandler.sendEmptyMessageDelayed(1, 2000);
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
										if (!loginCanncel) {
											String message = jsonObject.getString("message");
											SPPopupWarn.showSPToast(context, "登录失败 " + message, Toast.LENGTH_LONG);
											
											// http 回掉
											Listeners.getInstance().u9OnLoginListener.onFailure(message);
											
											startActivity(new Intent(LoginNoticeActivity.this, LoginActivity.class));
											finish();
											
											overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
										}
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
			} else {
				
				try {
					// Automatic login with the saved short and long tokens; this callback tests
					// loginCanncel separately inside its success and failure branches.
					HttpHelper.getInstance().u9AutoTokenLogin(context, userNowBean.getToken(), userNowBean.getLongToken(), new HttpHelper.U9HttpCallback() {
						
						@Override
						public void onBack(JSONObject jsonObject) {
							
							try {
								int code = jsonObject.getInt("code");
								if (code==0) {
									if (!loginCanncel) {
										JsonUtil jsonUtil = new JsonUtil();
										// Only part of the account comes from the response; the
										// rest is copied from the saved bean in each branch below.
										UserBean userBean = jsonUtil.parserJson(jsonObject.getJSONObject("data"), UserBean.class);
										
										// The three saved-account kinds differ in their statistics
										// arguments. A plain account logs "1","2", a third-party
										// account logs "1","3" with its provider name, and a
										// visitor logs "1","1".
										if (!userNowBean.isIMEILogin()) {
											if (!userNowBean.isThirdLogin()) {
												ChannelStatistics.getInstance().login(jsonObject.getJSONObject("data").getString("id"), "1", "2", "");
												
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
												userBean.setSpareStr01(userNowBean.getSpareStr01());
												
												UserNowBean userNowBeanTemp = new UserNowBean();
												userNowBeanTemp.setAll(userBean);
												
												try {
													//保存记录到本地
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
											} else {
												// Same copy as the plain-account branch, except
												// spareStr01 is not carried over to the new record.
												ChannelStatistics.getInstance().login(jsonObject.getJSONObject("data").getString("id"), "1", "3", userNowBean.getThirdPartName());
												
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
												
												UserNowBean userNowBeanTemp = new UserNowBean();
												userNowBeanTemp.setAll(userBean);
												
												try {
													//保存记录到本地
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
											}
										} else {
											// For visitor accounts only the current-account row is
											// rewritten; no history record is updated in this
											// branch.
											ChannelStatistics.getInstance().login(jsonObject.getJSONObject("data").getString("id"), "1", "1", "");
											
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
											
											UserNowBean userNowBeanTemp = new UserNowBean();
											userNowBeanTemp.setAll(userBean);
											
											try {
												//保存记录到本地
												SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
												SQLiteEasyHelper.getInstance().insertEDB(userNowBeanTemp);
											} catch (IllegalAccessException e) {
												e.printStackTrace();
											} catch (IllegalArgumentException e) {
												e.printStackTrace();
											} catch (InvocationTargetException e) {
												e.printStackTrace();
											} catch (NoSuchMethodException e) {
												e.printStackTrace();
											}
										}
										
										// Success UI shared by all three saved-account kinds, run
										// after their storage step whether or not it succeeded.
										tv_loginnotice_in_title_username.setText("  " + userNowBean.getUserName() + " !");
										
										// 1=竖屏， 2=横屏
										if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
											
											Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context, ViewUtil.getId(context, "u9gc_quick_in_title_enter_land", "anim"));
											ll_loginnotice_in_animation.startAnimation(quick_in_title_enter_animation);
										} else {
											
											Animation quick_in_title_enter_animation = AnimationUtils.loadAnimation(context, ViewUtil.getId(context, "u9gc_quick_in_title_enter_portrait", "anim"));
											ll_loginnotice_in_animation.startAnimation(quick_in_title_enter_animation);
										}
										
										ll_loginnotice_in_animation.setVisibility(View.VISIBLE);
										ll_changeuser_in_animation.setVisibility(View.GONE);
										
										loginCanncel = false;
										
										SPPopupWarn.showSPToast(context, "登录成功", Toast.LENGTH_LONG);
										
										// http 回掉
										Listeners.getInstance().u9OnLoginListener.onSuccess(userBean.getToken(), userBean.getUserId());
										
										httpHandler.sendEmptyMessageDelayed(1, 2000);
									}
								} else {
									// A cancelled request shows nothing. Otherwise the host gets
									// onFailure and LoginActivity replaces this screen.
									if (!loginCanncel) {
										String message = jsonObject.getString("message");
										SPPopupWarn.showSPToast(context, "登录失败 " + message, Toast.LENGTH_LONG);
										
										// http 回掉
										Listeners.getInstance().u9OnLoginListener.onFailure(message);
										
										startActivity(new Intent(LoginNoticeActivity.this, LoginActivity.class));
										finish();
										
										overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
									}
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
	}
	
	/**
	 * Marks the screen as left so a pending message 0 sends no request, then swaps to
	 * LoginActivity with the custom transition.
	 */
	private void onKeyBack() {
		isBack = true;
		
		startActivity(new Intent(LoginNoticeActivity.this, LoginActivity.class));
		finish();
		
		overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The back key goes through onKeyBack, and the default key handling still runs afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onDestroy() {
		// Closes any loading dialog SPPopupWarn is showing before the activity is torn down.
		SPPopupWarn.dismissSPLoadingDialog();
		super.onDestroy();
	}
}
