/*
 * Shows the entry screen with three choices: a quick visit, a jump to the login page and a jump to
 * the register page. A quick visit first reads the stored current user through
 * getLastLoginUserInfo into the static mUserNowBean. If that user did not log in by device (IMEI),
 * is remembered and has a non-empty spareStr01, it logs in again with the stored name and
 * spareStr01; otherwise it requests a device-based visit. Both network paths answer through a
 * callback whose JSON has a "code" field, where 0 means success, and report the outcome to the
 * shared login listener. A successful account login deletes the UserNowBean rows without a
 * condition and then inserts the new user, which is the row the next quick visit reads.
 */
package com.zensavia.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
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

public class StartActivity extends Activity{
	
	private Activity context;
	/**
	 * Resolved view ids in the order quick visit, login, register; findView reads them by exactly
	 * those indices.
	 */
	private int[] views;
	LinearLayout ll_start_quick_visit_in;
	LinearLayout ll_start_login_in;
	LinearLayout ll_start_rigister_in;
	
	/**
	 * Static, so the last user read survives across instances of this activity;
	 * getLastLoginUserInfo leaves it unchanged when the query returns nothing, so a value from an
	 * earlier read can remain.
	 */
	protected static UserNowBean mUserNowBean;
	protected static ArrayList<UserNowBean> usersList=new ArrayList<UserNowBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// The layout is obtained from ViewUtil.getId by resource name and type, as are every view
		// id and animation below.
		View v = LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_start", "layout"), null);
		setContentView(v);
		findView();
		fillData();
		
		AndroidUtil.addActivity(StartActivity.this);
		
	};
	
	
	private void findView() {

		views = new int[]{ViewUtil.getId(context, "ll_start_quick_visit_in", "id"),
				ViewUtil.getId(context, "ll_start_login_in", "id"),
				ViewUtil.getId(context, "ll_start_rigister_in", "id")};
		ll_start_quick_visit_in = (LinearLayout)findViewById(views[0]);
		ll_start_login_in = (LinearLayout)findViewById(views[1]);
		ll_start_rigister_in = (LinearLayout)findViewById(views[2]);
		
		// The stored user is re-read on every tap, so a login saved by another screen is seen
		// here. Example: a remembered account user with a non-empty spareStr01 goes to
		// quickByUsersLastLogin; a device user, an unremembered user, an empty spareStr01 or no
		// stored user at all goes to quickVisitInByIMEI.
		ll_start_quick_visit_in.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View v){
				//查数据库 
				getLastLoginUserInfo();
				
				//如果没有用户登录过 走手机登录
				//有用户登录过 
				if(mUserNowBean != null && !mUserNowBean.isIMEILogin() && 
						mUserNowBean.isRemember() && !mUserNowBean.getSpareStr01().isEmpty()){
					quickByUsersLastLogin();	
				}else{
					quickVisitInByIMEI();
				}
			}
		}));
		
		ll_start_login_in.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View v) {
				//跳登录页 
				startActivity(new Intent(StartActivity.this,LoginActivity.class));
				// finish removes this screen so Back from the login page does not return here; the
				// transition override has to follow startActivity and finish to take effect.
				finish();
				overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
						ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
			}
		}));
		
		ll_start_rigister_in.setOnClickListener(new OnAllClickListener(new OnAllClickListener.OnThisClicked() {
			@Override
			public void onClicked(View v) {
				//跳注册页 
				startActivity(new Intent(StartActivity.this,RegisterActivity.class));
				finish();
				overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
						ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
			}
		}));
		
	}

	private void fillData() {
		
	}
	
	private void quickByUsersLastLogin(){
		try {
			HttpHelper.getInstance().u9Login(context, mUserNowBean.getUserName(), 
					mUserNowBean.getSpareStr01(), true, new HttpHelper.U9HttpCallback() {
				
				@Override
				public void onBack(JSONObject jsonObject) {
					try {
						int code = jsonObject.getInt("code");
						if (code == 0) {
							JsonUtil jsonUtil = new JsonUtil();
							// The server's data object becomes a UserBean; the setters below then
							// overwrite the name, login kind, bind flag, remember flag and
							// spareStr01 with the values this quick login relies on next time.
							UserBean userbean = jsonUtil.parserJson(jsonObject.getJSONObject("data"), UserBean.class);
							Log.e("---jsonObject-start--", jsonObject.getJSONObject("data").toString());
							//保存 到本地并跳页
							
							//channel---------------
							ChannelStatistics.getInstance().login(jsonObject.getJSONObject("data").getString("id"), "0", "2", "");
							
							userbean.setUserName(mUserNowBean.getUserName());//这边是什么登录都不变的
							userbean.setIMEILogin(false);
							userbean.setIsBind(1);
							userbean.setThirdLogin(false);
							userbean.setRemember(true);//账号密码快速登录
							userbean.setSpareStr01(mUserNowBean.getSpareStr01());
							
							//数据库保存 usernowbean 和userbean
							UserNowBean usernowbean = new UserNowBean();
							// The UserNowBean is filled from the UserBean. The unconditional
							// delete followed by insert makes the new user the row
							// getLastLoginUserInfo will pick, and updateEDB refreshes the UserBean
							// record keyed by userId.
							usernowbean.setAll(userbean);
							try {
								SQLiteEasyHelper.getInstance().deleteEDB(UserNowBean.class, null, null);
								SQLiteEasyHelper.getInstance().insertEDB(usernowbean);
								SQLiteEasyHelper.getInstance().updateEDB(userbean, "userId", userbean.getUserId());
								SPPopupWarn.showSPToast(context,"登录成功",Toast.LENGTH_LONG);
			            		Listeners.getInstance().u9OnLoginListener.onSuccess(userbean.getToken(), userbean.getUserId());
		            			
		            			startActivity(new Intent(StartActivity.this, LoginNoticeAnimationActivity.class)
		            						.putExtra("UserNowBean",usernowbean));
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
							// A non-zero code shows the server message and reports failure to the
							// login listener; the activity stays open.
							SPPopupWarn.showSPToast(context,"登录失败  "+message,Toast.LENGTH_LONG);
							Listeners.getInstance().u9OnLoginListener.onFailure("登录失败 "+message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Listeners.getInstance().u9OnLoginListener.onFailure(e.getMessage());
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests a device-based visit. On code 0 the data object supplies id, t, b and l, and n
	 * decides whether the visit is reported as a login (n == 0) or as a registration (any other
	 * value).
	 */
	private void quickVisitInByIMEI(){
        try {
			HttpHelper.getInstance().u9QuickVisitIn(context, new HttpHelper.U9HttpCallback(){
				@Override
				public void onBack(JSONObject jsonObject) {
					try {
						int code = jsonObject.getInt("code");
						if(code==0){
							JSONObject dataJB = jsonObject.getJSONObject("data");
							
							//channel---------------
							if(dataJB .getInt("n") == 0){
								ChannelStatistics.getInstance().login(dataJB.getString("id"), "1", "1", "");
							}else{
								ChannelStatistics.getInstance().regist(dataJB.getString("id"));
							}
							
							// This guest record is not stored here; it is handed to
							// QuickVisitInActivity as an Intent extra, which putExtra accepts only
							// because UserNowBean is Serializable or Parcelable.
							UserNowBean userBean = new UserNowBean();
	        	        	userBean.setUserId(dataJB.getString("id"));
	        	        	userBean.setToken(dataJB.getString("t"));
	        	        	userBean.setIsBind(dataJB.getInt("b"));
	        	        	userBean.setExpiry(dataJB.getString("l"));
	        	        	userBean.setUserName("游客");
	        	        	userBean.setIMEILogin(true);
							startActivity(new Intent(StartActivity.this,QuickVisitInActivity.class)
									.putExtra("UserNowBean",userBean));
							finish();
							// The custom transition is applied only when b is 0; with any other b
							// the default animation is used.
							if(dataJB.getInt("b") == 0){
								overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"), 
										ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
							}
						}else{
							String message = jsonObject.getString("message");
							Listeners.getInstance().u9OnLoginListener.onFailure("登录失败 "+message);
							SPPopupWarn.showSPToast(context, message, Toast.LENGTH_LONG);
						}
					} catch (JSONException e) {
						e.printStackTrace();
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
	
	/**
	 * 从本地数据库获取最后登录用户
	 */
	public void getLastLoginUserInfo(){
		try {
			// The query runs twice, once for the null check and once for the result. Only the
			// first row becomes mUserNowBean; a null or empty result, or a reflection exception,
			// leaves mUserNowBean as it was.
			if(SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null) != null){
				usersList = (ArrayList<UserNowBean>) SQLiteEasyHelper.getInstance().
						queryListEDB(UserNowBean.class, null, null);
				if (usersList.size() > 0) {
					mUserNowBean = usersList.get(0);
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
	
	@Override
	protected void onDestroy() {
		// The loading dialog is dismissed before super.onDestroy so that a dialog shown for this
		// screen's requests does not outlive it.
		SPPopupWarn.dismissSPLoadingDialog();
		super.onDestroy();
	}
}
