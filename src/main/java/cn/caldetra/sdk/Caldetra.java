/*
 * Runs a payment flow through one shared instance. pay checks the order fields and chooses the
 * server URL and certificate from the test mode. It then requests a token, and on success branches
 * by channel code: "10" reads bound-card data and opens BankCardInfoActivity, "11" fetches a
 * transaction number and starts UPPayAssistEx, and "13" loads a game card list and opens
 * GameRechargeCardActivity. showChosePayWayDialog also gets a token, then loads the channel list
 * into a dialog whose PayWayAdapter repeats the "10" and "11" branches on a click. A progress
 * dialog is shown before each request is queued and dismissed in that request's callbacks, while
 * the static mContext backs dialogs, toasts and every resource lookup.
 */
package cn.caldetra.sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.caldetra.bean.Order;
import cn.caldetra.dialog.CommonProgressDialog;
import cn.caldetra.request.VolleyErrorHelper;
import cn.caldetra.request.bean.BindPayInfo;
import cn.caldetra.request.bean.Channel;
import cn.caldetra.request.bean.GameCardListResponse;
import cn.caldetra.request.bean.GetBindPayInfoResponse2;
import cn.caldetra.request.bean.GetChannelListResponse;
import cn.caldetra.request.bean.InitTokenResponse;
import cn.caldetra.request.bean.PayInfo;
import cn.caldetra.request.bean.PayRequest;
import cn.caldetra.request.bean.PayResponse;
import cn.caldetra.request.bean.PayResponse2;
import cn.caldetra.request.util.RequestUtil;
import cn.caldetra.ui.BankCardInfoActivity;
import cn.caldetra.ui.GameRechargeCardActivity;
import cn.caldetra.util.Log;
import cn.caldetra.util.MyApplication;
import cn.caldetra.util.NetWorkerHelper;
import cn.caldetra.util.RequesCodeHelp;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Stack;

import org.json.JSONObject;

/**
 * Holds the singleton, caller settings copied from the last pay call, the progress dialog and the
 * activity stack; every network step goes through RequestUtil.mQueue and its callbacks.
 */
public class Caldetra {

	private static final String TAG = "Caldetra";
	public static final boolean DEBUG = false;

	/**
	 * 专业版地址URL,数据正式地址
	 */
	public static final String USE_TEST_MODE_PRO = "00";
	/**
	 * 测试版地址URL
	 */
	public static final String USE_TEST_MODE_BETA = "01";

	/**
	 * IS_MONI_DATA 是数据模拟
	 */
	public static boolean IS_MONI_DATA = false;
	
	
	public static final String PAY_BATCH_1 = "1";
	public static final String PAY_BATCH_2 = "2";
	public static final boolean IS_USE_PWD_WIDGET = false;
	public static final String ID_TYPE_10 = "10";
	/**
	 * Passed to startActivityForResult when pay opens BankCardInfoActivity, so the caller's
	 * onActivityResult can tell this result apart from REQUEST_RECHARGE.
	 */
	public static final int REQUEST_CODE_PAY = 100;
	/**
	 * Request code used only when pay opens GameRechargeCardActivity for channel "13".
	 */
	public static final int REQUEST_RECHARGE = 103;
	/**
	 * Static so the static getIdentifier helpers can reach it; the constructor sets it, and
	 * getInstance(Context) replaces it when a different context is passed. pay and the dialogs
	 * cast it to Activity, so it must be an Activity for those paths.
	 */
	private static Context mContext;
	private static Caldetra mInstance;
	/**
	 * Bundle keys under which the order, the game card list response and the bound-card list are
	 * put into the Intent extras.
	 */
	public static final String KEY_ORDER = "KEY_ORDER";
	public static final String KEY_GAME_LIST = "KEY_GAME_LIST";
	public static final String KEY_BIND_PAY_INFO = "KEY_BIND_PAY_INFO";

	/**
	 * Built on mContext; getInstance(Context) rebuilds it whenever the context changes, so it is
	 * attached to the current screen.
	 */
	private CommonProgressDialog commonProgressDialog;
	private String channelType;//渠道编号
	private String userCode;//用户编号
	private String userName;

	/**
	 * Starts empty and is set by pay from the test mode; showChosePayWayDialog and PayWayAdapter
	 * reuse whatever value was stored last.
	 */
	private String requestUrl = "";//请求URL
	/**
	 * Mirrored into RequestUtil.CETIFICATE_STR by its setter, so later requests built by
	 * RequestUtil see the same name.
	 */
	private String certificateFileName = "";//证书名字
	private String backUrl;//服务器异步通知地址参数 后台服务器回调地址
	
	/**
	 * Created only on the first getInstance(Context) call; until then addActivity does nothing.
	 */
	private static Stack<Activity> mOrderStack;
	/**
	 * Sets the static context and builds a progress dialog, but does not register itself as
	 * mInstance or create mOrderStack; getInstance(Context) does both.
	 */
	public Caldetra(Context context) {
		mContext = context;
		commonProgressDialog = new CommonProgressDialog(mContext);
	}
	public String getRequestUrl() {
		return requestUrl;
	}
	public void setRequestUrl(String requestUrl) {
		this.requestUrl = requestUrl;
	}
	public String getCertificateFileName() {
		return certificateFileName;
	}
	/**
	 * Writes both the field and the static value in RequestUtil, so the two stay in step.
	 */
	public void setCertificateFileName(String certificateFileName) {
		this.certificateFileName = certificateFileName;
		RequestUtil.CETIFICATE_STR = certificateFileName;
	}
	public String getBackUrl() {
		return backUrl;
	}
	public void setBackUrl(String backUrl) {
		this.backUrl = backUrl;
	}
	
	/**
	 * Silently ignores the activity when the stack has not been created yet.
	 */
	public void addActivity(Activity activity){
		if(mOrderStack!=null){
			mOrderStack.add(activity);
		}
	}
	/**
	 * Removes the activity only when it is present, so removing twice or removing an unknown
	 * activity changes nothing.
	 */
	public void deleteActivity(Activity activity) {
		if(activity!=null && mOrderStack.contains(activity)){
			mOrderStack.remove(activity);
		}
	}
	/**
	 * Calls finish on each tracked activity in insertion order; the stack entries themselves are
	 * left for deleteActivity to remove.
	 */
	public void overOrder(){
		if(mOrderStack!=null && mOrderStack.size()>0){
			for(Activity activity : mOrderStack){
				activity.finish();
			}
		}
	}
	/**
	 * 单例模式，创建全局只有一个该类对象
	 * @param context
	 * Activity Context
	 */
	public static Caldetra getInstance(Context context) {
		// The first call creates the instance and the activity stack together.
		if (mInstance == null){
			mInstance = new Caldetra(context);
			mOrderStack = new Stack<Activity>();
		} else if (mContext != context) {
			mContext = context;
			mInstance.commonProgressDialog = new CommonProgressDialog(context);
		}
		return mInstance;
	}
	
	/**
	 * 在创建后调用此方法
	 */
	public static Caldetra getInstance() {
		// Returns null until getInstance(Context) has run at least once.
		return mInstance;
	}

	/**
	 * 显示默认的进度条
	 */
	public void showProgressDialog() {
		// The isShow check keeps repeated calls from opening a second dialog; any exception thrown
		// while showing is printed and swallowed.
		try {
			if (!commonProgressDialog.isShow()) {
				commonProgressDialog.showDialog(null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 显示进度条，可以设置文字
	 * 
	 * @param s
	 */
	public void showProgressDialog(String s) {
		try {
			// When the dialog is already up, only its text changes. This is how the nested
			// requests in pay go from the token step to the next step without the dialog closing.
			if (commonProgressDialog.isShow()) {
				commonProgressDialog.setMessage(s);
			} else {
				commonProgressDialog.showDialog(s);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * 设置进度条是否可以按返回键取消
	 * 
	 * @param cancelable
	 */
	public void setProgressDialogCancelable(boolean cancelable) {
		commonProgressDialog.setCancelable(cancelable);
	}

	/**
	 * 取消进度条
	 */
	public void dismissshowProgressDialog() {
		try {
			// Dismisses only a dialog that is showing, so callbacks can call this freely even if
			// the dialog was already closed.
			if (commonProgressDialog.isShow()) {
				commonProgressDialog.dialogDismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	public String getChannelType() {
		return channelType;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public void setChannelType(String channelType) {
		this.channelType = channelType;
	}
	public String getUserCode() {
		return userCode;
	}
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	/**
	 * Takes every order field from the caller, returns early with a console message on the first
	 * invalid one, then chains the token request into a channel-specific request. Failures reach
	 * the user only as toasts; nothing is reported back to the caller.
	 */
	@SuppressLint("SimpleDateFormat")
	public void pay(final String channel, final String userCode,
			final String userName, final String orderId, final String orderDate,
			final String merchantCode, final String productName,
			final String productCode, final int count, final double total,
			final String callBackURL, final Object callBackObj,final String userTestMode){
		// Only the codes "10", "11" and "13" pass; any other value, including a differently padded
		// string, stops here.
		if((!channel.equals("10")) && (!channel.equals("11")) && (!channel.equals("13"))){
			System.out.println("channel 必须是Channel.CHANNEL_KUAIQIAN、CHANNEL_YINLIAN、CHANEL_GAME_CHARGE_CARD 之一");
			return;
		}
		if(userCode == null || userCode.length()<=0){
			System.out.println("userCode不能为空");
			return;
		}
		if(orderId==null || orderId.length()<=0){
			System.out.println("orderId不能为空");
			return;
		}
		if(orderDate==null || orderDate.length()<=0){
			System.out.println("orderDate不能为空");
			return;
		}
		if(merchantCode==null || merchantCode.length()<=0){
			System.out.println("merchantCode不能为空");
			return;
		}
		// Written as !(total > 0) so that zero, negative amounts and NaN are all rejected. For
		// NaN, NaN > 0 is false, so the negated test is true and the method returns.
		if(!(total > 0)){
			System.out.println("total 不能小于 等于0");
			return;
		}
		if(callBackURL==null || callBackURL.length()<=0){
			System.out.println("callBackURL不能为空");
			return;
		}
		if(userTestMode==null|| userTestMode.length()<=0){
			System.out.println("userTestMode 不能为空");
			return;
		}
		
		// "01" picks the beta URL and certificate, and "00" picks the production pair. Any other
		// non-empty mode passes validation but keeps whatever URL and certificate were set before.
		if(userTestMode.equals(Caldetra.USE_TEST_MODE_BETA)){
			setRequestUrl("https://203.0.113.13/caldetra/app");
			setCertificateFileName("agiledata_beta.cer");
		}else if(userTestMode.equals(Caldetra.USE_TEST_MODE_PRO)){
			setRequestUrl("http://203.0.113.13:8080/caldetra/app");
			setCertificateFileName("agiledata_pro.cer");
		}
		Log.d("getRequestUrl", "" + getRequestUrl());
		Log.d("getCertificateFileName", "" + getCertificateFileName());
		// Stored on the instance so that PayWayAdapter can later reuse the user code after a pay
		// call.
		setChannelType(channel);
		setUserCode(userCode);
		setUserName(userName);
		// The network check comes after the fields are stored, so they are updated even when no
		// request is sent.
		if(!NetWorkerHelper.isNetWorkAvailable(mContext)){
			this.showShortTost("无可用网络");
			return;
		}
		// The order is built once and captured by all three channel callbacks below; its merchant
		// order time is set separately from the constructor.
		final Order order = new Order(orderId, merchantCode, productName,
				productCode, count, total, callBackURL, callBackObj);
		
		setBackUrl(callBackURL);
		order.setMerOrderTime(orderDate);
		// RequestUtil is initialised with the context and merchant code before the token request
		// of this flow is built.
		RequestUtil.init(mContext, merchantCode);
		// 获取token
		Request<JSONObject> getTokenRequest = RequestUtil.getTokenRequest(
				this.getRequestUrl(), new Response.Listener<JSONObject>() {
					@SuppressLint("SimpleDateFormat")
					@Override
					public void onResponse(JSONObject arg0) {
						Log.d("response:", arg0.toString());
						InitTokenResponse response = RequestUtil
								.parseGetTokenResponse(arg0);
						// The token is stored in RequestUtil before any follow-up request is
						// created, so every later request in this chain is built after the token
						// is known.
						if (response.getRespcode().equals(RequesCodeHelp.SUCC_CODE)) {
							RequestUtil.setToken(response.getContent()
									.getToken());
							// 根据渠道【10:快钱 11:银联 13:游戏充值卡】
							if (channel.equals("10")) {
								try {
									// 快钱，查询绑卡信息（快钱）
									Request<JSONObject> mRequest = RequestUtil
											.getBindPayInfoRequest(
													Caldetra.this.getRequestUrl(),
													Caldetra.this
															.getCertificateFileName(), userCode,
													new Response.Listener<JSONObject>() {
														@Override
														public void onResponse(
																JSONObject arg0) {
															// The progress dialog is closed first, because
															// BankCardInfoActivity is opened on every successful
															// HTTP response, whatever the response code.
															Caldetra.this
																	.dismissshowProgressDialog();
															Log.d("response",
																	arg0.toString());
															Bundle bundle = new Bundle();
															GetBindPayInfoResponse2 getBindPayInfoResponse = RequestUtil
																	.parseBindPayInfoResponse2(arg0);
															Log.d("GetBindPayInfoResponse2:",
																	getBindPayInfoResponse
																			.toString());
															if (getBindPayInfoResponse
																	.getRespcode()
																	.equals(RequesCodeHelp.SUCC_CODE)) {
																// The content is decrypted with
																// MyApplication.AES_SECRET_KEY. If decryption
																// throws, strBindPayInfo stays empty, the card list
																// is skipped and only the order goes into the
																// bundle.
																if ((getBindPayInfoResponse
																		.getContent() != null)
																		&& (getBindPayInfoResponse
																				.getContent()
																				.length() > 0)) {
																	String strBindPayInfo = "";
																	try {
																		strBindPayInfo = RequestUtil
																				.deCryptContent(
																						getBindPayInfoResponse
																								.getContent(),
																						MyApplication.AES_SECRET_KEY);
																	} catch (Exception e) {
																		e.printStackTrace();
																	}
																	if ((strBindPayInfo != null)
																			&& (strBindPayInfo
																					.length() > 0)) {
																		// A TypeToken is needed because the generic type
																		// LinkedList<BindPayInfo> is erased at runtime;
																		// without it Gson could not build BindPayInfo
																		// elements.
																		Type listType = new TypeToken<LinkedList<BindPayInfo>>() {
																		}
																				.getType();
																		Gson gson = new Gson();
																		LinkedList<BindPayInfo> bindPayInfos = gson
																				.fromJson(
																						strBindPayInfo,
																						listType);
																		if ((bindPayInfos != null)
																				&& (bindPayInfos
																						.size() > 0)) {
																			Iterator<BindPayInfo> iterator = bindPayInfos
																					.iterator();
																			while (iterator
																					.hasNext()) {
																				BindPayInfo bindPayInfo = iterator
																						.next();
																				Log.d("bindPayInfo:",
																						""
																								+ bindPayInfo
																										.toString());
																			}
																			bundle.putSerializable(
																					KEY_BIND_PAY_INFO,
																					bindPayInfos);
																			// The flag becomes true for a non-empty list and
																			// false for an empty or null one. It keeps its old
																			// value when the content is missing or cannot be
																			// decrypted.
																			MyApplication.IS_BIND_PAY_INFO = true;
																		} else {
																			MyApplication.IS_BIND_PAY_INFO = false;
																		}
																	}
																}
															}
															
															bundle.putSerializable(
																	KEY_ORDER,
																	order);
															// Started for a result with REQUEST_CODE_PAY, which
															// needs mContext to be an Activity for the cast to
															// succeed.
															Intent intent = new Intent(
																	mContext,
																	BankCardInfoActivity.class);
															intent.putExtras(bundle);
															((Activity) mContext)
																	.startActivityForResult(
																			intent,
																			REQUEST_CODE_PAY);
														}
													},
													new Response.ErrorListener() {
														@Override
														public void onErrorResponse(
																VolleyError arg0) {
															Caldetra.this
																	.dismissshowProgressDialog();
															Caldetra.this
																	.showShortTost(VolleyErrorHelper
																			.getMessage(
																					arg0,
																					mContext));
														}
													}, false);
									// The token's dialog is still open at this point, so this call
									// only updates its message before the request is queued.
									Caldetra.this.showProgressDialog("处理中...");
									RequestUtil.mQueue.add(mRequest);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (channel
									.equals("11")) {
								try {
									// 银联，支付请求（银联）
									PayRequest mRequest = new PayRequest();
									mRequest.setChannelType(channel);
									if ((order.getmCallBackURL() != null)
											&& (order.getmCallBackURL()
													.length() > 0)) {
										mRequest.setBackUrl(order
												.getmCallBackURL());
									}
									if ((order.getmOrderId() != null)
											&& (order.getmOrderId().length() > 0)) {
										mRequest.setMerOrderNo(order
												.getmOrderId());
									}
									mRequest.setMerOrderTime(order
											.getMerOrderTime());
									if ((order.getmProductName() != null)
											&& (order.getmProductName().length() > 0)) {
										mRequest.setProName(order
												.getmProductName());
									}
									if ((String.valueOf(order.getmCount()) != null)
											&& (String.valueOf(order
													.getmCount()).length() > 0)) {
										mRequest.setProQty(String
												.valueOf(order.getmCount()));
									}
									if (userCode != null
											&& (userCode.length() > 0)) {
										mRequest.setUserCode(userCode);
									}
									if ((String.valueOf(order.getmTotal()) != null)
											&& (String.valueOf(order
													.getmTotal()).length() > 0)) {
										mRequest.setAmount(String
												.valueOf(order.getmTotal()));
									}
									Request<JSONObject> request = RequestUtil
											.getPayRequest(
													Caldetra.this.getRequestUrl(),
													Caldetra.this
															.getCertificateFileName(),
													mRequest,
													new Response.Listener<JSONObject>() {
														@Override
														public void onResponse(
																JSONObject arg0) {
															Log.d("response:",
																	arg0.toString());
															Caldetra.this
																	.dismissshowProgressDialog();
															// The response content is an encrypted string. It is
															// decrypted and then parsed as PayInfo, which
															// carries the transaction number tn.
															PayResponse2 payResponse = (PayResponse2) RequestUtil
																	.parseResponse(
																			arg0,
																			PayResponse2.class);
															Log.d("payResponse:",
																	payResponse
																			.toString());
															if (payResponse
																	.getRespcode()
																	.equals(RequesCodeHelp.SUCC_CODE)) { // content 定义为字符串
																if ((payResponse
																		.getContent() != null)
																		&& (payResponse
																				.getContent()
																				.length() > 0)) {
																	String strPayDecrypt = "";
																	try {
																		strPayDecrypt = RequestUtil
																				.deCryptContent(
																						payResponse
																								.getContent(),
																						MyApplication.AES_SECRET_KEY);
																	} catch (Exception e) {
																		// A decryption failure shows the generic_server_down
																		// string. strPayDecrypt stays empty, so the payment
																		// screen is not started.
																		Caldetra.this
																				.showShortTost(mContext.getString(getIdentifierString("generic_server_down")));
																	}
																	if ((strPayDecrypt != null)
																			&& (strPayDecrypt
																					.length() > 0)) {
																		PayInfo payInfo = (PayInfo) RequestUtil
																				.parseResponse(
																						strPayDecrypt,
																						PayInfo.class);
																		if (payInfo != null) {
																			Log.d("payInfo:",
																					payInfo.toString());
																			// "00" - 启动银联正式环境, "01" - 连接银联测试环境
																			String mMode = userTestMode;
																			String tn;
																			if ((payInfo
																					.getTn() != null)
																					&& (payInfo
																							.getTn()
																							.length() > 0)) {
																				tn = payInfo
																						.getTn();
																			} else {
																				// Without a transaction number the payment cannot
																				// start, so the user sees the server-down message
																				// and the callback ends.
																				Caldetra.this
																						.showShortTost(mContext.getString(getIdentifierString("generic_server_down")));
																				return;
																			}
																			Log.d("tn:",
																					"" + tn);
																			// Launches the payment plugin from the current
																			// Activity using the server-issued tn and the chosen
																			// mode.
																			UPPayAssistEx
																					.startPayByJAR(
																							(Activity) mContext,
																							PayActivity.class,
																							null,
																							null,
																							tn,
																							mMode);
																		}
																	}
																}
															} else {
																// A failure code shows the server message only when
																// it is non-empty; otherwise the callback ends
																// silently.
																if ((payResponse
																		.getRespmsg() != null)
																		&& (payResponse
																				.getRespmsg()
																				.length() > 0)) {
																	Caldetra.this
																			.showShortTost(payResponse
																					.getRespmsg());
																}
															}
														}
													},
													new Response.ErrorListener() {
														@Override
														public void onErrorResponse(
																VolleyError arg0) {
															Caldetra.this
																	.dismissshowProgressDialog();
															Caldetra.this
																	.showShortTost(VolleyErrorHelper
																			.getMessage(
																					arg0,
																					mContext));
														}
													}, false);
									Caldetra.this.showProgressDialog("处理中...");
									RequestUtil.mQueue.add(request);
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else if (channel
									.equals("13")) {
								// The token's progress dialog is closed here and opened again just
								// before the card list request is queued.
								Caldetra.this.dismissshowProgressDialog();
								// 游戏充值卡，获取游戏卡列表（游戏充值卡）
								Request<JSONObject> request = RequestUtil
										.getGameCardListRequest(
												Caldetra.this.getRequestUrl(),
												new Response.Listener<JSONObject>() {
													@Override
													public void onResponse(
															JSONObject arg0) {
														Caldetra.this
																.dismissshowProgressDialog();
														Log.d("response:",
																arg0.toString());
														GameCardListResponse response = RequestUtil
																.parseGameCardListResponse(arg0);
														// A null parse result is ignored without a message.
														// A failure code shows the server's respmsg.
														if (response != null) {
															if (response
																	.getRespcode()
																	.equals(RequesCodeHelp.SUCC_CODE)) {
																// The order and the whole card list response both go
																// into the bundle, and the activity is started with
																// REQUEST_RECHARGE.
																Intent intent = new Intent(
																		mContext,
																		GameRechargeCardActivity.class);
																Bundle bundle = new Bundle();
																bundle.putSerializable(
																		KEY_ORDER,
																		order);
																bundle.putSerializable(
																		KEY_GAME_LIST,
																		response);
																intent.putExtras(bundle);
																((Activity) mContext)
																		.startActivityForResult(
																				intent,
																				Caldetra.REQUEST_RECHARGE);
															} else {
																Caldetra.this
																		.showShortTost(response
																				.getRespmsg());
															}
														}
													}

												}, new Response.ErrorListener() {
													@Override
													public void onErrorResponse(
															VolleyError arg0) {
														Caldetra.this
																.dismissshowProgressDialog();
														Caldetra.this
																.showShortTost(VolleyErrorHelper
																		.getMessage(
																				arg0,
																				mContext));
													}
												});
								Caldetra.this.showProgressDialog("处理中...");
								RequestUtil.mQueue.add(request);
							}
							
						} else {
							// A token failure ends the flow here: the dialog is closed and the
							// server message is shown.
							Caldetra.this.dismissshowProgressDialog();
							Caldetra.this.showShortTost(response.getRespmsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Caldetra.this.dismissshowProgressDialog();
						Caldetra.this.showShortTost(VolleyErrorHelper
								.getMessage(arg0, mContext));
					}
				});
		// The dialog is shown before the token request is queued, and both token callbacks close
		// it on their failure paths.
		this.showProgressDialog("处理中...");
		RequestUtil.mQueue.add(getTokenRequest);
	}
	/**
	 * 获取token后查询支持的渠道信息列表，并显示支付方式选择框
	 */
	public void showChosePayWayDialog(final CallBackListener callBackListener) {
		// 获取token
		Request<JSONObject> getTokenRequest = RequestUtil.getTokenRequest(
				this.getRequestUrl(), new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject arg0) {
						Log.d("response:", arg0.toString());
						InitTokenResponse response = RequestUtil
								.parseGetTokenResponse(arg0);
						if (response.getRespcode().equals(RequesCodeHelp.SUCC_CODE)) {
							RequestUtil.setToken(response.getContent()
									.getToken());
							Request<JSONObject> request = RequestUtil
									.getChannelListRequest(
											new Response.Listener<JSONObject>() {
												@Override
												public void onResponse(
														JSONObject arg0) {
													Caldetra.this
															.dismissshowProgressDialog();
													Log.d("response:",
															arg0.toString());
													GetChannelListResponse response = RequestUtil
															.parseGetChannelListResponse(arg0);
													Log.d("GetChannelListResponse:",
															response.toString());
													Log.d("response.getRespcode()",
															"" + response.getRespcode());
													if (response.getRespcode()
															.equals(RequesCodeHelp.SUCC_CODE)) {
														// The choice dialog opens only for a non-empty
														// channel array; an empty list closes the progress
														// dialog with no message.
														if ((response
																.getContent() != null)
																&& (response
																		.getContent().length > 0)) {
															Caldetra.this.showPayWay(response.getContent());
														}
													} else {
														if ((response
																.getRespmsg() != null)
																&& (response
																		.getRespmsg()
																		.length() > 0)) {
															Caldetra.this
																	.showShortTost(response
																			.getRespmsg());
														}
													}
												}
											},new Response.ErrorListener() {
												@Override
												public void onErrorResponse(
														VolleyError arg0) {
													Caldetra.this
															.dismissshowProgressDialog();
													Caldetra.this
															.showShortTost(VolleyErrorHelper
																	.getMessage(
																			arg0,
																			mContext));
												}
											});
							// No new progress call is made here, so the dialog from the token step
							// stays up until the channel list callback dismisses it.
							RequestUtil.mQueue.add(request);
						} else {
							Caldetra.this.dismissshowProgressDialog();
							Caldetra.this.showShortTost(response.getRespmsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						Caldetra.this.dismissshowProgressDialog();
						Caldetra.this.showShortTost(VolleyErrorHelper
								.getMessage(arg0, mContext));
					}
				});
		this.showProgressDialog("处理中...");
		RequestUtil.mQueue.add(getTokenRequest);
	}
	/**
	 * Kept as a field so that both the close button and PayWayAdapter.onItemClick can dismiss the
	 * same dialog.
	 */
	Dialog payWayDialog = null;

	/**
	 * The style, layout and view ids are looked up by name in the host package, so these resources
	 * must exist in the app that embeds this class.
	 */
	private void showPayWay(final Channel[] channels) {
		payWayDialog = new Dialog(mContext, getIdentifier(
				"ajrd_dialog_login", "style"));
		View view = LayoutInflater.from(mContext).inflate(
				getIdentifier("ajrd_dialog_pay_way", "layout"), null);
		LinearLayout dcn_exit = (LinearLayout) view
				.findViewById(getIdentifier("dcn_exit", "id"));
		dcn_exit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				payWayDialog.dismiss();
			}
		});
		ListView lv_pay_way = (ListView) view
				.findViewById(getIdentifier("lv_pay_way", "id"));
		PayWayAdapter adapter = new PayWayAdapter(mContext, channels, lv_pay_way);
		lv_pay_way.setAdapter(adapter);
		payWayDialog.setTitle("请选择支付方式");
		payWayDialog.setContentView(view);
		payWayDialog.setCanceledOnTouchOutside(true);
		payWayDialog.show();
	}
	
	 /**
	  * An inner class so that its callbacks can reach Caldetra.this for the URL, certificate, user
	  * code, progress dialog and toasts.
	  */
	 class PayWayAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

		 private Context mContext;
		 private LayoutInflater mInflater;
		 private Channel[] mChannels;
		 private ListView mListView;

		public PayWayAdapter(Context context,
				Channel[] channels, ListView listView) {
			this.mContext = context;
			this.mChannels = channels;
			mInflater = LayoutInflater.from(mContext);
			mListView = listView;
			// The adapter registers itself as the list's click handler, so a tap on a row runs
			// onItemClick below.
			mListView.setOnItemClickListener(this);
		}

		@Override
		public int getCount() {
			return mChannels.length;
		}

		@Override
		public Object getItem(int position) {
			return mChannels[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses recycled rows through a ViewHolder that caches the TextView of the built-in
		 * simple_list_item_1 layout; a row's text is set only when the channel name is non-empty.
		 */
		@Override
		public View getView(int position, View view, ViewGroup parent) {
			Channel channel = mChannels[position];
			ViewHolder holder = null;
			if (view == null) {
				holder = new ViewHolder();
				view = mInflater
						.inflate(android.R.layout.simple_list_item_1, null);
				holder.tv = (TextView) view.findViewById(android.R.id.text1);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}
			if ((channel.getName() != null) && (channel.getName().length() > 0)) {
				holder.tv.setText(channel.getName());
			}
			return view;
		}
		

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// The choice dialog is closed before the chosen channel's request is sent.
			payWayDialog.dismiss();
			Channel channel = mChannels[position];
			// Type "10" repeats the bound-card query from pay, using the user code stored by the
			// last pay call.
			if (channel.getType().equals("10")) {
				// 查询绑卡信息（快钱）
				try {
					Request<JSONObject> mRequest = RequestUtil
							.getBindPayInfoRequest(
									Caldetra.this.getRequestUrl(),
									Caldetra.this.getCertificateFileName(),
									Caldetra.this.getUserCode(), new Response.Listener<JSONObject>() {
										@Override
										public void onResponse(JSONObject arg0) {
							                Caldetra.this.dismissshowProgressDialog();
											Log.d("response", arg0.toString());
											Bundle bundle = new Bundle();
											GetBindPayInfoResponse2 getBindPayInfoResponse = RequestUtil
													.parseBindPayInfoResponse2(arg0);
											Log.d("GetBindPayInfoResponse2:",
													getBindPayInfoResponse
															.toString());
											if (getBindPayInfoResponse
													.getRespcode().equals(
															RequesCodeHelp.SUCC_CODE)) {
												if ((getBindPayInfoResponse
														.getContent() != null)
														&& (getBindPayInfoResponse
																.getContent()
																.length() > 0)) {
													String strBindPayInfo = "";
													try {
														strBindPayInfo = RequestUtil.deCryptContent(
																getBindPayInfoResponse
																		.getContent(),
																MyApplication.AES_SECRET_KEY);
													} catch (Exception e) {
														e.printStackTrace();
													}
													if ((strBindPayInfo != null)
															&& (strBindPayInfo
																	.length() > 0)) {
														Type listType = new TypeToken<LinkedList<BindPayInfo>>() {
														}.getType();
														Gson gson = new Gson();
														LinkedList<BindPayInfo> bindPayInfos = gson
																.fromJson(
																		strBindPayInfo,
																		listType);
														if ((bindPayInfos != null)
																&& (bindPayInfos
																		.size() > 0)) {
															Iterator<BindPayInfo> iterator = bindPayInfos
																	.iterator();
															while (iterator
																	.hasNext()) {
																BindPayInfo bindPayInfo = iterator
																		.next();
																Log.d("bindPayInfo:",
																		""
																				+ bindPayInfo
																						.toString());
															}
															bundle.putSerializable(
																	KEY_BIND_PAY_INFO,
																	bindPayInfos);
															MyApplication.IS_BIND_PAY_INFO = true;
														} else {
															MyApplication.IS_BIND_PAY_INFO = false;
														}
													}
												}
												
											}
											// Unlike pay, this path uses startActivity, so no
											// request code comes back to the caller.
											Intent intent = new Intent(
													PayWayAdapter.this.mContext,
													BankCardInfoActivity.class);
											intent.putExtras(bundle);
											PayWayAdapter.this.mContext
													.startActivity(intent);
										}
									}, new Response.ErrorListener() {
										@Override
										public void onErrorResponse(
												VolleyError arg0) {
											Caldetra.this.dismissshowProgressDialog();
											Caldetra.this.showShortTost(
													VolleyErrorHelper.getMessage(arg0, PayWayAdapter.this.mContext));
										}
									},false);
									Caldetra.this.showProgressDialog("处理中...");
							RequestUtil.mQueue.add(mRequest);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (channel.getType().equals("11")) {
				// 支付请求（银联）
				try {
					// The request body is filled by PayRequest.setGetTnData rather than from an
					// order.
					PayRequest mRequest = new PayRequest();
					PayRequest.setGetTnData(mRequest);
					Request<JSONObject> request = RequestUtil.getPayRequest(
							Caldetra.this.getRequestUrl(), Caldetra.this.getCertificateFileName(),
							mRequest, new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject arg0) {
									Log.d("response:", arg0.toString());
									Caldetra.this.dismissshowProgressDialog();
									PayResponse payResponse = RequestUtil
											.parsePayResponse(arg0);
									Log.d("payResponse:",
											payResponse.toString());
									// Any non-success code shows the server message and stops
									// before the transaction number is read.
									if (!payResponse.getRespcode().equals(RequesCodeHelp.SUCC_CODE)) {
										Caldetra.this.showShortTost(payResponse.getRespmsg());
										return;
									}
									// "00" - 启动银联正式环境, "01" - 连接银联测试环境
									String mMode = "00";
									String tn;
									// The tn is read directly from the parsed response content,
									// with no decryption step as in pay. A missing content or tn
									// shows the server-down string.
									if ((payResponse.getContent() != null)
											&& (payResponse.getContent().getTn() != null)
											&& (payResponse.getContent()
													.getTn().length() > 0)) {
										tn = payResponse.getContent().getTn();
									} else {
										Caldetra.this.showShortTost(mContext.getString(getIdentifierString("generic_server_down")));
										return;
									}
									Log.d("tn:", "" + tn);
									UPPayAssistEx
											.startPayByJAR(
													(Activity) mContext,
													PayActivity.class,
													null,
													null,
													tn,
													mMode);
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError arg0) {
									Caldetra.this.dismissshowProgressDialog();
									Caldetra.this.showShortTost(
											VolleyErrorHelper.getMessage(arg0, PayWayAdapter.this.mContext));
								}
							},true);
					Caldetra.this.showProgressDialog("处理中...");
					RequestUtil.mQueue.add(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		/**
		 * Caches the row's TextView so that recycled views skip findViewById.
		 */
		class ViewHolder {
			TextView tv;
		}
	}
	/**
	 * 显示短消息
	 * 
	 * @param msg
	 */
	private void showShortTost(String msg) {
		// Uses the static context, so the toast follows the context set by the latest
		// getInstance(Context) call or constructor.
		Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 获得资源ID
	 * 
	 * @param name
	 * @param defType
	 * @param packageName
	 */
	public static int getIdentifier(String name, String defType,
			String packageName) {
		// Resources.getIdentifier returns 0 when no resource matches, and callers such as
		// getString then fail on that id.
		return mContext.getResources().getIdentifier(name, defType,
				packageName);
	}

	/**
	 * 获得资源ID
	 * 
	 * @param name
	 * @param defType
	 */
	public static int getIdentifier(String name, String defType) {
		// Looks up the resource in the host app's own package name.
		return getIdentifier(name, defType, mContext.getPackageName());
	}

	/**
	 * 获得资源ID
	 * 
	 * @param name
	 */
	public static int getIdentifierId(String name) {
		return getIdentifier(name, "id", mContext.getPackageName());
	}

	/**
	 * Used for the generic_server_down message shown in the payment paths.
	 */
	public static int getIdentifierString(String name) {
		return getIdentifier(name, "string", mContext.getPackageName());
	}

	public static int getIdentifierLayout(String name) {
		return getIdentifier(name, "layout", mContext.getPackageName());
	}

	public static int getIdentifierAnim(String name) {
		return getIdentifier(name, "anim", mContext.getPackageName());
	}
}
