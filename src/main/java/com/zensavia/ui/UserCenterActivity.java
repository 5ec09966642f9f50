/*
 * Shows the user-center menu and sends each button to another screen or action. onCreate inflates
 * the layout by resource name, binds and wires the buttons in findView, writes the version label
 * in fillData, and registers the activity with AndroidUtil. The user-info button reads the stored
 * current-user row from the local database. With no row or an empty token it opens LoginActivity.
 * Otherwise it fetches the profile from the server, merges in the local login flags, rewrites the
 * stored user and hands a Bundle to UserInfoActivity through that class's static field. The forum
 * button asks the server for a link and opens it with an ACTION_VIEW intent.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.LogUtil;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.sp.util.jsona.JsonUtil;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.overwrite.OnAllClickListener.OnThisClicked;
import com.sp.util.warnview.SPPopupWarn;
import com.zensavia.bean.UserBean;
import com.zensavia.bean.UserNowBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.httphelper.HttpHelper;
import com.zensavia.httphelper.HttpHelper.U9HttpCallback;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCenterActivity extends Activity {

	private Button btn_user_center_title_back;
	private Button btn_user_info;
	private Button btn_contact_customer_service;
	private Button btn_game_bbs;
	private Button btn_more_games;
	private Button btn_logout;
	private TextView tv_title_version_name;

	private int[] views;
	private Context context;
	/**
	 * Static, so the value outlives this activity instance and is visible to other classes in the
	 * package; getUserInformation replaces both fields with what it reads from the database.
	 */
	protected static List<UserNowBean> usersList = new ArrayList<UserNowBean>();
	protected static UserNowBean userNowBean = new UserNowBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		// Layouts, ids, strings and animations are looked up by name through ViewUtil.getId at run
		// time rather than through generated R constants.
		setContentView(LayoutInflater.from(context).inflate(
				ViewUtil.getId(context, "u9gc_user_center", "layout"), null));

		findView();
		fillData();
		AndroidUtil.addActivity(this);
	}

	private void findView() {
		// The index of each id here is the index the casts below read, so reordering this array
		// breaks every cast after it.
		views = new int[] {
				ViewUtil.getId(context, "u9gc_btn_user_center_title_back", "id"),
				ViewUtil.getId(context, "u9gc_btn_user_info", "id"),
				ViewUtil.getId(context, "u9gc_btn_contact_customer_service", "id"),
				ViewUtil.getId(context, "u9gc_btn_game_bbs", "id"),
				ViewUtil.getId(context, "u9gc_btn_more_games", "id"),
				ViewUtil.getId(context, "u9gc_btn_logout", "id"),
				ViewUtil.getId(context, "u9gc_tv_title_version_name", "id") };
		btn_user_center_title_back = (Button) findViewById(views[0]);
		btn_user_info = (Button) findViewById(views[1]);
		btn_contact_customer_service = (Button) findViewById(views[2]);
		btn_game_bbs = (Button) findViewById(views[3]);
		btn_more_games = (Button) findViewById(views[4]);
		btn_logout = (Button) findViewById(views[5]);
		tv_title_version_name = (TextView) findViewById(views[6]);

		btn_user_center_title_back.setOnClickListener(new OnAllClickListener(
				new OnThisClicked() {

					@Override
					public void onClicked(View v) {
						onKeyBack();
					}
				}));
		btn_user_info.setOnClickListener(new OnAllClickListener(
				new OnThisClicked() {

					@Override
					public void onClicked(View v) {
						getUserInformation();
					}
				}));
		btn_contact_customer_service
				.setOnClickListener(new OnAllClickListener(
						new OnThisClicked() {

							@Override
							public void onClicked(View v) {
								// Each screen change finishes this activity and then calls
								// overridePendingTransition right away, so the enter and exit
								// animations apply to this switch.
								startActivity(new Intent(UserCenterActivity.this,
										HelpActivity.class));
								finish();
								overridePendingTransition(
										ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
										ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
							}
						}));
		btn_game_bbs.setOnClickListener(new OnAllClickListener(
				new OnThisClicked() {

					@Override
					public void onClicked(View v) {
						showWebGameBBS();
					}
				}));
		btn_more_games.setOnClickListener(new OnAllClickListener(
				new OnThisClicked() {

					@Override
					public void onClicked(View v) {
						startActivity(new Intent(UserCenterActivity.this, MoreGamesActivity.class));
						finish();
						overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
												  ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
					}
				}));
		btn_logout.setOnClickListener(new OnAllClickListener(
				new OnThisClicked() {

					@Override
					public void onClicked(View v) {
						// The screen is finished first, and then the logout of the ZENSAVIA
						// singleton runs.
						finish();
						ZENSAVIA.getInstance().ZENSAVIALogout();
					}
				}));
	}

	private void fillData() {
		// Prefixes "v" to the string resource named u9app_version_code; a resource value of 1.2.0
		// is shown as v1.2.0.
		tv_title_version_name.setText("v"+context.getResources().getString(ViewUtil.getId(context, "u9app_version_code", "string")));
	}

	public void getUserInformation() {

		try {
			// Both filter arguments are null; only the first row returned is treated as the
			// current user.
			List<UserNowBean> queried = (List<UserNowBean>) SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null);
			if (queried != null && !queried.isEmpty()) {
				usersList = queried;
				Log.e("-----UserCenterActivity---showUserInformation-1---",usersList.toString());
				userNowBean = usersList.get(0);
				// An empty token is handled like having no row at all: a toast is shown and the
				// user is sent to the login screen.
				if (userNowBean.getToken().isEmpty()) {
					SPPopupWarn.showSPToast(context, "您还未登录账户，请先登录！", Toast.LENGTH_LONG);
					startActivity(new Intent(this, LoginActivity.class));
					finish();
					overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
											  ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
				}else{
					try {
						// The token from the stored row authenticates the request; the callback
						// receives the parsed JSON response and treats a code of 0 as success.
						HttpHelper.getInstance().u9GetUserInfo(context, userNowBean.getToken(), new U9HttpCallback() {	
							
							@Override
							public void onBack(JSONObject root) {
								try {
									int code = root.getInt("code");	
									if (code == 0) {
										
										JsonUtil json = new JsonUtil();
										UserBean userBean = json.parserJson(root.getJSONObject("data"),UserBean.class);
										
										// A blank user name in the server data is filled from the
										// local row, and the login-related fields below are always
										// copied from it so the rewritten record keeps them.
										if(TextUtils.isEmpty(userBean.getUserName())){
											userBean.setUserName(userNowBean.getUserName());
										}
										userBean.setIMEILogin(userNowBean.isIMEILogin());
										userBean.setIsBind(userNowBean.getIsBind());
										userBean.setLongToken(userNowBean.getLongToken());
										userBean.setRemember(userNowBean.isRemember());
										userBean.setThirdLogin(userNowBean.isThirdLogin());
										userBean.setThirdPartName(userNowBean.getThirdPartName());
										userBean.setSpareStr01(userNowBean.getSpareStr01());
										
										final UserNowBean userNowBeanTemp = new UserNowBean();
										userNowBeanTemp.setAll(userBean);

										try {
											// All UserNowBean rows are deleted before the merged
											// one is inserted, so the next query finds this user
											// as its first row. The UserBean row with the same
											// userId is then updated.
											SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
											SQLiteEasyHelper.getInstance().insertEDB(userNowBeanTemp);
											SQLiteEasyHelper.getInstance().updateEDB(userBean,"userId", userBean.getUserId());
										} catch (IllegalAccessException e) {
											e.printStackTrace();
										} catch (IllegalArgumentException e) {
											e.printStackTrace();
										} catch (InvocationTargetException e) {
											e.printStackTrace();
										} catch (NoSuchMethodException e) {
											e.printStackTrace();
										}
										// These keys are the ones UserInfoActivity reads. The
										// static field is assigned before startActivity so it is
										// already set when the new screen's onCreate runs.
										Bundle bundle = new Bundle();
										bundle.putString("userid", userNowBeanTemp.getUserId());
										bundle.putString("username", userNowBeanTemp.getUserName());
										bundle.putInt("isbind", userNowBeanTemp.getIsBind());
										bundle.putString("phonenum", userNowBeanTemp.getPhoneNumber());
										bundle.putString("nickname", userNowBeanTemp.getNickname());
										UserInfoActivity.bundle = bundle;
										startActivity(new Intent(UserCenterActivity.this,
												UserInfoActivity.class));
										finish();
										overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
																  ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
										
									} else {
										// Any non-zero code shows the server's message text as a
										// toast, and the screen stays open.
										String message = root.getString("message");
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
			}else {
				SPPopupWarn.showSPToast(context, "您还未登录账户，请先登录！", Toast.LENGTH_LONG);
				startActivity(new Intent(this, LoginActivity.class));
				finish();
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
	 * Asks the server for the forum link. A code of 0 with a non-empty data string opens that URL
	 * in an ACTION_VIEW viewer, and this screen stays open. An empty string shows a not-available
	 * toast. Any other code shows an access-error toast.
	 */
	public void showWebGameBBS() {
		   try {
				HttpHelper.getInstance().u9GetGameBBS(context, new U9HttpCallback() {	
					
					@SuppressWarnings("static-access")
					@Override
					public void onBack(JSONObject root) {
						try {
							int code = root.getInt("code");	
							if (code == 0) {
							         String url =root.getString("data");
							         if(url.equals("")){
							        	 LogUtil.log("","----未配置社区连接-");
							        	  SPPopupWarn.showSPToast(UserCenterActivity.this.context, "该功能暂未开放！", Toast.LENGTH_LONG);
							         }else{
							         Uri uri = Uri.parse(url);  
							         Intent i = new Intent(Intent.ACTION_VIEW, uri);  
							         startActivity(i);  
							         }						         							         	
							} else {
								SPPopupWarn.showSPToast(UserCenterActivity.this.context, "访问异常，请稍后再试！", Toast.LENGTH_LONG);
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
	 * Only closes this screen with the shared animations, so the user returns to whatever activity
	 * lies beneath it.
	 */
	private void onKeyBack() {
		finish();
		overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
				  				  ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			onKeyBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Dismisses any SPPopupWarn loading dialog before the activity is torn down.
		SPPopupWarn.dismissSPLoadingDialog();
		super.onDestroy();
	}
}
