/*
 * Collects card details and pays an order, either with a card already bound to the user or with a
 * card typed in fresh. initView and initView2 read the order and bound-card list from the intent
 * extras and pick the visible panels from static MyApplication flags. Selection handlers in the
 * two popup adapters set IS_USE_BIND_CARD_PAY and IS_RE_BIND_NEW_CARD, which the validation and
 * request builders read later. The flow is two-step: the verify-code button validates input and
 * requests an SMS code, storing the returned reference and token. The pay button then needs those
 * plus the typed code, fills mRequest, sends the payment, and reports "success", "fail" or
 * "cancel" back to the caller as the "pay_result" extra.
 */
package cn.caldetra.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.caldetra.bean.Order;
import cn.caldetra.request.VolleyErrorHelper;
import cn.caldetra.request.bean.BankType;
import cn.caldetra.request.bean.BindPayInfo;
import cn.caldetra.request.bean.GetCardBelongResponse;
import cn.caldetra.request.bean.PayInfo;
import cn.caldetra.request.bean.PayRequest;
import cn.caldetra.request.bean.PayResponse2;
import cn.caldetra.request.bean.ShortMsgNode;
import cn.caldetra.request.bean.ShortMsgResponse2;
import cn.caldetra.request.bean.ShortMsgResponseNode;
import cn.caldetra.request.bean.UnBindNode;
import cn.caldetra.request.bean.UnBindNodeResponse2;
import cn.caldetra.request.bean.UnBindResponseNode;
import cn.caldetra.request.util.RequestUtil;
import cn.caldetra.sdk.Caldetra;
import cn.caldetra.ui.base.BaseActivity;
import cn.caldetra.util.IDCard;
import cn.caldetra.util.Log;
import cn.caldetra.util.MyApplication;
import cn.caldetra.util.RequesCodeHelp;
import cn.caldetra.util.Utils;
import cn.passguard.PassGuardEdit;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Screen state lives in instance fields plus static flags on MyApplication; the flags outlive this
 * activity, so every entry path that matters resets or sets them before validation reads them.
 */
@SuppressLint("SimpleDateFormat")
public class BankCardInfoActivity extends BaseActivity {

	private static final String TAG = "BankCardInfoActivity";
	Context mContext;
	private TextView tv_need_pay_value;
	private Button btn_bind_and_pay;
	private Button btn_re_get;
	private EditText et_chose_pay_card;
	private Button btn_chose_card_drop;
	private EditText et_chose_card_type;
	private Button btn_chose_card_type_drop;
	/**
	 * Holds the bound cards from the intent; in bound-card mode initView2 appends an entry with
	 * card type "3" that stands for "bind a new card", so this list is one longer than the cards
	 * the user actually has.
	 */
	private List<BindPayInfo> mBindPayInfos;
	private ListView lv_chose_pay_card;
	private ListView lv_chose_cardType;
	private EditText aj_pg_et;
	// 获取密码框里输出密码
	private String mPwd;
	// 获取输入框里的支付金额
	private String mMoney;
	// 获取部分银行卡信贷卡卡片截止期限
	private String deadLineMonYear;
	// 获取信用卡背面Cvv,即cvv2
	private String cvv2;
	private EditText et_dead_line;
	private EditText et_cvv2_num_value;
	private EditText et_user_name_value;
	private EditText et_identify_num_value;
	private EditText et_phone_num_value;
	private EditText et_verify_code_value;
	// 获取用户真实姓名
	private String name;
	// 获取用户身份证号
	private String identifyNum;
	// 获取手机号
	private String phoneNum;
	// 获取手机验证码
	private String verifyCode;
	private LinearLayout ll_credit_card;
	private LinearLayout ll_deposit_info;
	private RelativeLayout ll_chose_ban_info;
	private LinearLayout ll_bank_info_all3;
	private RelativeLayout ll_bank_card2;
	private LinearLayout ll_remain_data;
	private LinearLayout ll_credit_bind_info;
	private LinearLayout ll_deposit_bind_info;
	/**
	 * Both popups use the full parent width and wrap their list height.
	 */
	private static final int POP_WID = ViewGroup.LayoutParams.MATCH_PARENT;
	private PopupWindow popSelectPayCard;
	private PopupWindow popSelectPayCardType;
	private Order mCurrentOrder;
	Button btn_next;
	private EditText et_bank_card_num_value2;
	MySpPayCardAdapter mySpPayCardAdapter;
	private RelativeLayout rl_cvv2;
	private RelativeLayout ll_bank_card;
	private RelativeLayout rl_need_pay_money;
	private RelativeLayout rl_chose_card_type;
	private CheckBox cb_need_bind;
	// 用于获取绑卡的时候的银行卡号
	private EditText et_bank_card_num_value3;

	/**
	 * Card number from et_bank_card_num_value2, used by validation and requests whenever
	 * IS_RE_BIND_NEW_CARD is false.
	 */
	private String firstBankCardNum;

	/**
	 * Card number from et_bank_card_num_value3, used instead of firstBankCardNum whenever
	 * IS_RE_BIND_NEW_CARD is true.
	 */
	private String bindNewBankCardNum;

	/**
	 * Set only by MySpPayCardAdapter.onItemClick; checkDataNotNull and both click listeners
	 * dereference it whenever IS_USE_BIND_CARD_PAY is true, so a card must have been picked before
	 * that flag is set.
	 */
	private BindPayInfo selectedBindPayInfo;
	/**
	 * Set when a row of the card-type popup is clicked, directly or through performItemClick in
	 * BtnNextListener; a code of "02" adds the expiry and CVV checks, while null or any other code
	 * skips them.
	 */
	private BankType selectBankType;
	private RelativeLayout rl_phone_panel;
	private ScrollView sv_panel;

	/**
	 * PayRequest.setDefaultData fills mRequest first, then each non-empty value is copied into its
	 * input field, so mRequest must already exist when this runs, as it does after initView2
	 * creates it.
	 */
	private void simulateData() {
		PayRequest.setDefaultData(mRequest);
		if (mRequest.getAmount() != null && mRequest.getAmount().length() > 0) {
			tv_need_pay_value.setText(mRequest.getAmount());
		}
		if (mRequest.getCardNo() != null && mRequest.getCardNo().length() > 0) {
			et_bank_card_num_value2.setText(mRequest.getCardNo());
		}
		String deadLine = mRequest.getExpiredDate();
		// Only an expiry of exactly four characters is shown; any other length leaves the field
		// untouched.
		if (deadLine != null && deadLine.length() == 4) {
			Log.d("mRequest.getExpiredDate():", "" + mRequest.getExpiredDate());
			et_dead_line.setText(deadLine);
		}
		if (mRequest.getCvv2() != null && mRequest.getCvv2().length() > 0) {
			et_cvv2_num_value.setText(mRequest.getCvv2());
		}
		if (mRequest.getCardHolderName() != null
				&& mRequest.getCardHolderName().length() > 0) {
			et_user_name_value.setText(mRequest.getCardHolderName());
		}
		if (mRequest.getCardHolderId() != null
				&& mRequest.getCardHolderId().length() > 0) {
			et_identify_num_value.setText(mRequest.getCardHolderId());
		}
		if (mRequest.getPhone() != null && mRequest.getPhone().length() > 0) {
			et_phone_num_value.setText(mRequest.getPhone());
		}

	}

	/**
	 * Copies the strings captured by readDatafromUI into mRequest, so readDatafromUI must run
	 * first; it is used only on the new-card path of the pay button.
	 */
	private void setData() {

		mRequest.setAmount(mMoney);

		if (MyApplication.IS_RE_BIND_NEW_CARD) {
			mRequest.setCardNo(bindNewBankCardNum);
		} else {
			mRequest.setCardNo(firstBankCardNum);
		}
		mRequest.setExpiredDate(deadLineMonYear);
		mRequest.setCvv2(cvv2);
		mRequest.setCardHolderName(name);
		// The ID and its type are set together and only for a non-empty number; otherwise mRequest
		// keeps whatever ID an earlier call left in it.
		if (identifyNum != null && identifyNum.length() > 0) {
			mRequest.setCardHolderId(identifyNum);
			mRequest.setIdType(MyApplication.ID_TYPE_IDENTIFY);
		}
		mRequest.setPhone(phoneNum);
		mRequest.setValidCode(verifyCode);

	}

	/**
	 * Snapshots every input field into the string fields at once, so validation and request
	 * building all see one consistent set of values from the moment of the click.
	 */
	private void readDatafromUI() {
		// 1.获取密码输入框里的密码
		mPwd = ((PassGuardEdit) aj_pg_et).getOutput1();
		// 2.获取支付金额
		mMoney = tv_need_pay_value.getText().toString();
		// 3.获取第一次输入得此银行卡卡号
		firstBankCardNum = et_bank_card_num_value2.getText().toString();
		bindNewBankCardNum = et_bank_card_num_value3.getText().toString();
		// 4.获取信用卡截止日期
		deadLineMonYear = et_dead_line.getText().toString();
		// 5.获取cvv2
		cvv2 = et_cvv2_num_value.getText().toString();
		// 6.获取姓名
		name = et_user_name_value.getText().toString();
		// 7.获取身份证号
		identifyNum = et_identify_num_value.getText().toString();
		// 8.获取手机号
		phoneNum = et_phone_num_value.getText().toString();
		// 9.获取手机验证码
		verifyCode = et_verify_code_value.getText().toString();

	}

	/**
	 * initView must run before setUpViewListener because the listeners are attached to views that
	 * initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Layouts and ids are resolved by name through Caldetra.getIdentifier rather than
		// generated R constants, so a renamed resource fails only at run time, as a zero id or a
		// null view.
		setContentView(Caldetra.getIdentifier("ajrd_activity_bank_card_info",
				"layout"));
		initView();
		setUpViewListener();
	}

	private void initView() {
		mContext = this;
		btn_bind_and_pay = (Button) findViewById(Caldetra.getIdentifier(
				"btn_bind_and_pay", "id"));
		// 默认获取验证码为空则禁止点击
		btn_bind_and_pay.setEnabled(false);
		btn_re_get = (Button) findViewById(Caldetra.getIdentifier("btn_re_get",
				"id"));
		aj_pg_et = (EditText) findViewById(Caldetra.getIdentifier("aj_pg_et",
				"id"));
		btn_re_get.setEnabled(true);
		et_chose_pay_card = (EditText) findViewById(Caldetra.getIdentifier(
				"et_chose_pay_card", "id"));
		btn_chose_card_drop = (Button) findViewById(Caldetra.getIdentifier(
				"btn_chose_card_drop", "id"));
		// The two popup lists are inflated with no parent; they are not part of the activity
		// layout and exist only as PopupWindow content.
		lv_chose_pay_card = (ListView) LayoutInflater
				.from(mContext)
				.inflate(
						Caldetra.getIdentifier("ajrd_lv_chose_pay_chard",
								"layout"), null);
		et_chose_card_type = (EditText) findViewById(Caldetra.getIdentifier(
				"et_chose_card_type", "id"));
		btn_chose_card_type_drop = (Button) findViewById(Caldetra.getIdentifier(
				"btn_chose_card_type_drop", "id"));
		lv_chose_cardType = (ListView) LayoutInflater.from(mContext).inflate(
				Caldetra.getIdentifier("ajrd_lv_chose_card_type", "layout"),
				null);

		// 父布局
		ll_bank_info_all3 = (LinearLayout) findViewById(Caldetra.getIdentifier(
				"ll_bank_info_all3", "id"));
		// 信用卡绑定信息框
		ll_credit_bind_info = (LinearLayout) findViewById(Caldetra
				.getIdentifier("ll_credit_bind_info", "id"));
		// 借记卡绑定的信息框
		ll_deposit_bind_info = (LinearLayout) findViewById(Caldetra
				.getIdentifier("ll_deposit_bind_info", "id"));
		rl_need_pay_money = (RelativeLayout) findViewById(Caldetra
				.getIdentifier("rl_need_pay_money", "id"));
		// 获取cvv2输入框
		rl_cvv2 = (RelativeLayout) findViewById(Caldetra
				.getIdentifierId("rl_cvv2"));
		rl_phone_panel = (RelativeLayout) findViewById(Caldetra
				.getIdentifierId("rl_phone_panel"));
		cb_need_bind = (CheckBox) findViewById(Caldetra
				.getIdentifierId("cb_need_bind"));
		// Widens the checkbox's left padding before first layout so its label sits clear of the
		// box.
		setCheckBoxPadding(cb_need_bind);
		tv_need_pay_value = (TextView) findViewById(Caldetra
				.getIdentifierId("tv_need_pay_value"));

		et_dead_line = (EditText) findViewById(Caldetra
				.getIdentifierId("et_dead_line"));

		et_cvv2_num_value = (EditText) findViewById(Caldetra
				.getIdentifierId("et_cvv2_num_value"));

		et_user_name_value = (EditText) findViewById(Caldetra
				.getIdentifierId("et_user_name_value"));

		et_identify_num_value = (EditText) findViewById(Caldetra
				.getIdentifierId("et_identify_num_value"));

		et_phone_num_value = (EditText) findViewById(Caldetra
				.getIdentifierId("et_phone_num_value"));

		et_verify_code_value = (EditText) findViewById(Caldetra
				.getIdentifierId("et_verify_code_value"));
		// 获取新卡卡号
		et_bank_card_num_value3 = (EditText) findViewById(Caldetra
				.getIdentifierId("et_bank_card_num_value3"));

		btn_re_get.setText(Caldetra.getIdentifierString("get_verify_code_txt"));
		// 滚动面板
		sv_panel = (ScrollView) findViewById(Caldetra
				.getIdentifierId("sv_panel"));
		// 解析出传递过来的数据
		Intent intent = getIntent();
		// The launching intent must carry extras, with the order under KEY_ORDER and the
		// bound-card list under KEY_BIND_PAY_INFO; either value may be absent and is null-checked
		// below.
		Bundle bundle = intent.getExtras();
		mCurrentOrder = (Order) bundle.getSerializable("KEY_ORDER");
		// Unchecked cast: the extra has to be a serialized List of BindPayInfo, or a
		// ClassCastException appears later when elements are read.
		mBindPayInfos = (List<BindPayInfo>) bundle
				.getSerializable("KEY_BIND_PAY_INFO");
		if (mCurrentOrder != null) {
			Log.e("mCurrentOrder:", "" + mCurrentOrder.toString());
			if (mCurrentOrder.getmTotal() != null
					&& mCurrentOrder.getmTotal().length() > 0) {
				// The order total is shown as the amount, and readDatafromUI later reads the
				// amount back from this same view.
				tv_need_pay_value.setText(mCurrentOrder.getmTotal());
			}
		}
		if (mBindPayInfos != null && mBindPayInfos.size() > 0) {
			for (BindPayInfo bindPayInfo : mBindPayInfos) {
				Log.d("BindPayInfo:", bindPayInfo.toString());
			}
		}

		// 初始化第二部分的View
		initView2();

	}

	/**
	 * Adds 10 dp to the existing left padding, converted to pixels with rounding: at density 2.0
	 * that is (int)(20 + 0.5) = 20 px, at 1.5 it is (int)(15 + 0.5) = 15 px.
	 */
	private void setCheckBoxPadding(CheckBox cb) {
		// 获取屏幕的尺寸密度的比率
		float scale = this.getResources().getDisplayMetrics().density;
		Log.d("setCheckBoxPadding", "scale" + scale + " l：" + cb.getPaddingLeft()
				+ " t:" + cb.getPaddingTop() + " r:" + cb.getPaddingRight()
				+ " b:" + cb.getPaddingBottom());
		// 执行修改距离边框的代码
		cb.setPadding(cb.getPaddingLeft() + (int) (10.0f * scale + 0.5f),
				cb.getPaddingTop(), cb.getPaddingRight(), cb.getPaddingBottom());
	}

	private void initView2() {

		// 选择银行卡类型或者输入银行卡类型那个框的所有父布局
		ll_remain_data = (LinearLayout) findViewById(Caldetra
				.getIdentifierId("ll_remain_data"));
		// The remaining-data container starts hidden and is shown only after a card or card type
		// is chosen.
		ll_remain_data.setVisibility(View.GONE);
		// 获取到信用卡信息输入框
		ll_credit_card = (LinearLayout) findViewById(Caldetra.getIdentifierId("ll_credit_card"));
		ll_deposit_info = (LinearLayout) findViewById(Caldetra
				.getIdentifierId("ll_deposit_info"));
		rl_chose_card_type = (RelativeLayout) findViewById(Caldetra
				.getIdentifierId("rl_chose_card_type"));

		ll_bank_card2 = (RelativeLayout) findViewById(Caldetra
				.getIdentifierId("ll_bank_card2"));
		ll_bank_card2.setVisibility(View.GONE);
		// Row order matters: position 0 is code "01" and position 1 is code "02", and
		// BtnNextListener relies on those positions when it calls performItemClick.
		List<BankType> bankTypes = new ArrayList<BankType>();

		BankType bankType = new BankType("01", "储蓄卡");

		bankTypes.add(bankType);

		BankType bankType1 = new BankType("02", "信用卡");

		bankTypes.add(bankType1);

		MySpChoseCardTypeAdapter mySpChoseCardTypeAdapter = new MySpChoseCardTypeAdapter(
				mContext, bankTypes, lv_chose_cardType);
		lv_chose_cardType.setAdapter(mySpChoseCardTypeAdapter);
		// Created here eagerly, so initPopSelectPayCardType normally finds it non-null and only
		// refreshes its focus and outside-touch settings.
		popSelectPayCardType = new PopupWindow(lv_chose_cardType, POP_WID,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		ll_bank_card = (RelativeLayout) findViewById(Caldetra.getIdentifierId("ll_bank_card"));

		et_bank_card_num_value2 = (EditText) findViewById(Caldetra
				.getIdentifierId("et_bank_card_num_value2"));

		btn_next = (Button) findViewById(Caldetra.getIdentifierId("btn_next"));
		ll_chose_ban_info = (RelativeLayout) findViewById(Caldetra
				.getIdentifierId("ll_chose_ban_info"));
		// mRequest must be created before simulateData below and before any click handler runs,
		// because all of them write into it.
		mRequest = new PayRequest();
		// Bound-card mode: the user picks from the card list, so the manual entry panels start
		// hidden until a row is chosen.
		if (MyApplication.IS_BIND_PAY_INFO) {
			// 在已绑定卡片列表后添加绑定新卡一项
			ll_chose_ban_info.setVisibility(View.VISIBLE);
			BindPayInfo newBindCardInfo = new BindPayInfo();
			newBindCardInfo.setCardType("3");
			if (mBindPayInfos != null && mBindPayInfos.size() > 0) {
				// Appends to the list object taken from the intent, so the adapter, removeCard and
				// mBindPayInfos all share one list.
				mBindPayInfos.add(newBindCardInfo);
			} else {
				mBindPayInfos = new ArrayList<BindPayInfo>();
				mBindPayInfos.add(newBindCardInfo);
			}
			mySpPayCardAdapter = new MySpPayCardAdapter(mContext, mBindPayInfos, lv_chose_pay_card);
			lv_chose_pay_card.setAdapter(mySpPayCardAdapter);
			popSelectPayCard = new PopupWindow(lv_chose_pay_card, POP_WID,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// 填写基本信息布局先进行隐藏
			ll_bank_card.setVisibility(View.GONE);
			rl_chose_card_type.setVisibility(View.GONE);
			ll_credit_bind_info.setVisibility(View.GONE);
			ll_deposit_bind_info.setVisibility(View.GONE);

		} else {
			// The static flag may still hold a value from an earlier screen; clearing it makes
			// validation and setData use firstBankCardNum on this path.
			MyApplication.IS_RE_BIND_NEW_CARD = false;
			if(Caldetra.IS_MONI_DATA){
				simulateData();
			}
			if (mCurrentOrder != null) {
				tv_need_pay_value.setText(mCurrentOrder.getmTotal() + "");
			}
			// New-card mode: the first card-number row is shown and the bound-card chooser is
			// hidden.
			ll_bank_card.setVisibility(View.VISIBLE);
			ll_chose_ban_info.setVisibility(View.GONE);
			ll_bank_card2.setVisibility(View.GONE);

			// 默认要显示
			ll_credit_bind_info.setVisibility(View.VISIBLE);
			ll_deposit_bind_info.setVisibility(View.VISIBLE);

		}

		setUpViewListener2();

	}

	/**
	 * Creates the popup on first use and closes it if it is open; focusable plus outside-touchable
	 * lets a tap outside dismiss it, and update applies those settings to an already created
	 * window. Callers then show or dismiss it.
	 */
	private void initSelectPayCardPop() {
		if (popSelectPayCard == null) {
			popSelectPayCard = new PopupWindow(lv_chose_pay_card, POP_WID,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (popSelectPayCard.isShowing()) {
			popSelectPayCard.dismiss(); // 关闭
		}
		popSelectPayCard.setFocusable(true);

		popSelectPayCard.setOutsideTouchable(true);

		popSelectPayCard.update();
	}

	private void initPopSelectPayCardType() {
		if (popSelectPayCardType == null) {
			popSelectPayCardType = new PopupWindow(lv_chose_cardType, POP_WID,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		if (popSelectPayCardType.isShowing()) {
			popSelectPayCardType.dismiss(); // 关闭
		}
		popSelectPayCardType.setFocusable(true);

		popSelectPayCardType.setOutsideTouchable(true);

		popSelectPayCardType.update();
	}

	/**
	 * Reattaches the two card-detail panels in a fixed order after ChoseCardTypeListener has
	 * emptied the container; addView throws IllegalStateException for a child that still has a
	 * parent, which is why removeAllViews comes first.
	 */
	private void addAllViews2() {
		ll_bank_info_all3.removeAllViews();
		ll_bank_info_all3.addView(ll_credit_bind_info, 0);
		ll_bank_info_all3.addView(ll_deposit_info, 1);
	}

	/**
	 * Rebuilds ll_remain_data in the order new-card number, card-type chooser, card-detail
	 * container, because ChosePayCardListener removes all of them before the popup opens.
	 */
	private void addAllViews() {
		ll_remain_data.removeAllViews();
		ll_remain_data.addView(ll_bank_card2, 0);
		ll_remain_data.addView(rl_chose_card_type, 1);
		ll_remain_data.addView(ll_bank_info_all3, 2);
	}

	/**
	 * 这里表示被绑定的
	 */
	public void isNeedShowGetMsg() {
		// With bound cards the credit-card fields and the deposit bind info are hidden; otherwise
		// both are shown.
		if (MyApplication.IS_BIND_PAY_INFO) {
			ll_credit_card.setVisibility(View.GONE);
			ll_deposit_bind_info.setVisibility(View.GONE);
		} else {
			// 默认要显示的
			ll_credit_card.setVisibility(View.VISIBLE);
			ll_deposit_bind_info.setVisibility(View.VISIBLE);
		}
	}

	public void showNeedGetMsg() {
		ll_credit_card.setVisibility(View.VISIBLE);
		ll_deposit_bind_info.setVisibility(View.VISIBLE);
	}

	private void setUpViewListener2() {
		// 添加点击事件监听
		btn_next.setOnClickListener(new BtnNextListener());

	}

	private void setUpViewListener() {
		btn_bind_and_pay.setOnClickListener(new BtnPayListener());
		btn_re_get.setOnClickListener(new GetVerifyCodeListener());
		btn_chose_card_drop.setOnClickListener(new ChosePayCardListener());
		btn_chose_card_type_drop
				.setOnClickListener(new ChoseCardTypeListener());
		// The toolbar back button goes through the same confirmation dialog as the hardware back
		// key.
		setLeftBackButtonListener(new BackBtnClickListener());

	}

	/**
	 * Confirming reports "cancel" to the caller and finishes the activity; declining only closes
	 * the dialog and leaves all entered data in place.
	 */
	private void backHandle() {
		showAlertDialog(
				getResources().getString(
						Caldetra.getIdentifierString("warn_propt")),
				getResources().getString(
						Caldetra.getIdentifierString("is_cancle_pay")),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						setResult("cancel");
						finish();
					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}, null);
	}

	/**
	 * The countdown timer and task are replaced on each successful verify-code request, and
	 * onDestroy cancels the latest timer.
	 */
	Timer timer;
	TimerTask timerTask;
	/**
	 * Seconds remaining before the verify-code button can be pressed again.
	 */
	int timeInt = 0;

	/**
	 * Counts down 60 seconds on a java.util.Timer thread, posting each tick to the UI thread; the
	 * Handler is created without a Looper argument, so it binds to the calling thread, which must
	 * be the main thread.
	 */
	@SuppressLint("HandlerLeak")
	private void startTimeDownTask() {
		timer = new Timer();
		timeInt = 60;
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Final tick: restores the "get again" text, re-enables the button and cancels the
				// timer so no further ticks arrive.
				case 222:
					btn_re_get.setText(getResources().getString(
							Caldetra.getIdentifierString("reget_code")));
					btn_re_get.setEnabled(true);
					timer.cancel();

					break;

				case 333:
					// The text is built after the tick has already decremented timeInt, so the
					// first tick shows 59.
					String limitTimeTxt = getString(
							Caldetra.getIdentifierString("limit_time"),
							timeInt);
					btn_re_get.setEnabled(false);
					btn_re_get.setText(limitTimeTxt);
					break;

				}
			}
		};
		timerTask = new TimerTask() {
			@Override
			public void run() {
				BankCardInfoActivity.this.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Message msg = new Message();
						// Trace: ticks 1 to 59 take timeInt from 60 down to 1 and show 59 through
						// 1; tick 60 sees 1 and sends 222, so the button comes back about 60
						// seconds after the code was requested.
						if (timeInt == 1) {
							msg.what = 222;
						} else {
							msg.what = 333;
							timeInt--;
						}
						handler.sendMessage(msg);
					}
				});
			}
		};
		// First tick after one second, then every second.
		timer.schedule(timerTask, 1000, 1000);
	}

	private class BackBtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			backHandle();
		}

	}

	/**
	 * Fills request fields that do not come from inputs: channel type always, and order number,
	 * time, product name and user code only when an order is present.
	 */
	private void setNoUIData() {
		mRequest.setChannelType(Caldetra.getInstance().getChannelType());
		if (mCurrentOrder != null) {
			if (mCurrentOrder.getmOrderId() != null
					&& mCurrentOrder.getmOrderId().length() > 0) {
				mRequest.setMerOrderNo(mCurrentOrder.getmOrderId());
			}
			// 使用当前系统时间
			SimpleDateFormat dateFormat = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss"); // HH:mm:ss
			// 获取当前时间
			Date date = new Date(System.currentTimeMillis());
			// Formatted as yyyy-MM-dd HH:mm:ss from the device clock; the pay listener later
			// replaces it with the order's own time when the order has one.
			String time_now = dateFormat.format(date);
			mRequest.setMerOrderTime(time_now);
			if (mCurrentOrder.getmProductName() != null
					&& mCurrentOrder.getmProductName().length() > 0) {
				mRequest.setProName(mCurrentOrder.getmProductName());
			}
			mRequest.setUserCode(Caldetra.getInstance().getUserCode());
		}
	}

	/**
	 * Returns true only if the current mode's checks all pass, showing a toast for the first
	 * failure; the path is chosen by IS_USE_BIND_CARD_PAY and then IS_RE_BIND_NEW_CARD.
	 */
	private boolean checkDataNotNull() {
		boolean isOK = false;
		readDatafromUI();
		if (MyApplication.IS_USE_BIND_CARD_PAY) {
			// Bound card: type "1" needs nothing more, type "2" needs a CVV that passes
			// Utils.isEnoughCvv2, and any other type leaves isOK false.
			String cardType = selectedBindPayInfo.getCardType();

			if (cardType.equals("1")) {
				isOK = true;
			} else if (cardType.equals("2")) {
				if (TextUtils.isEmpty(cvv2)) {
					showShortToast(Caldetra.getIdentifierString("cvv2_can_not_null"));
					isOK = false;
				} else if (!Utils.isEnoughCvv2(cvv2)) {
					showShortToast(Caldetra.getIdentifierString("input_3_len_cvv2"));
					isOK = false;
				} else {
					isOK = true;
				}
			}
		} else {
			// Re-binding a new card: the same chain as the first-card branch below, applied to
			// bindNewBankCardNum instead of firstBankCardNum.
			if (MyApplication.IS_RE_BIND_NEW_CARD) {
				if (TextUtils.isEmpty(bindNewBankCardNum)) {
					showShortToast(Caldetra.getIdentifierString("banck_card_num_can_not_null"));
					isOK = false;
				} else {
					if (!Utils.isValidBankCard(bindNewBankCardNum)) {
						showShortToast(Caldetra.getIdentifierString("input_valid_card_num"));
						isOK = false;
					} else {
						// Expiry and CVV are required only when the chosen card type is "02"; with
						// no type chosen the card is treated like a debit card.
						if (selectBankType != null && selectBankType.getmCode().equals("02")) {
							if (TextUtils.isEmpty(deadLineMonYear)) {
								showShortToast(Caldetra.getIdentifierString("credit_card_deadlien_can_not_null"));
								isOK = false;
							} else if (!Utils
									.isEnoughLenCreditDeadLine(deadLineMonYear)) {
								showShortToast(Caldetra.getIdentifierString("input_4_len_credit_deadline"));
								isOK = false;
							} else {
								if (TextUtils.isEmpty(cvv2)) {
									showShortToast(Caldetra.getIdentifierString("cvv2_can_not_null"));
									isOK = false;
								} else if (!Utils.isEnoughCvv2(cvv2)) {
									showShortToast(Caldetra.getIdentifierString("input_3_len_cvv2"));
									isOK = false;
								} else {
									isOK = isNeedDataNotNull();
								}
							}
						} else {
							isOK = isNeedDataNotNull();
						}
					}
				}

			} else {
				// First-card entry: a non-empty number that passes Utils.isValidBankCard, then the
				// credit checks when applicable, then the identity checks.
				if (TextUtils.isEmpty(firstBankCardNum)) {
					showShortToast(Caldetra.getIdentifierString("banck_card_num_can_not_null"));
					isOK = false;
				} else {
					if (!Utils.isValidBankCard(firstBankCardNum)) {
						showShortToast(Caldetra.getIdentifierString("input_valid_card_num"));
						isOK = false;
					} else {
						if (selectBankType != null && selectBankType.getmCode().equals("02")) {
							if (TextUtils.isEmpty(deadLineMonYear)) {
								showShortToast(Caldetra.getIdentifierString("credit_card_deadlien_can_not_null"));
								isOK = false;
							} else if (!Utils
									.isEnoughLenCreditDeadLine(deadLineMonYear)) {
								showShortToast(Caldetra.getIdentifierString("input_4_len_credit_deadline"));
								isOK = false;
							} else {
								if (TextUtils.isEmpty(cvv2)) {
									showShortToast(Caldetra.getIdentifierString("cvv2_can_not_null"));
									isOK = false;
								} else if (!Utils.isEnoughCvv2(cvv2)) {
									showShortToast(Caldetra.getIdentifierString("input_3_len_cvv2"));
									isOK = false;
								} else {
									isOK = isNeedDataNotNull();
								}
							}
						} else {
							isOK = isNeedDataNotNull();
						}
					}
				}

			}
		}
		return isOK;

	}

	/**
	 * When the password output is empty this returns true without checking anything; otherwise it
	 * checks name, ID number and phone in that order and stops at the first failure.
	 */
	private boolean isNeedDataNotNull() {
		boolean isOK = true;
		// 密码输入框为空时直接通过，不校验其余信息
		if (TextUtils.isEmpty(mPwd)) {

		} else {
			if (TextUtils.isEmpty(name)) {
				showShortToast(Caldetra.getIdentifierString("name_can_not_null"));
				isOK = false;
			} else if (TextUtils.isEmpty(identifyNum)) {
				showShortToast(Caldetra.getIdentifierString("id_num_can_not_null"));
				isOK = false;
			} else if (!Utils.isValidIdNum(identifyNum)) {
				showShortToast(Caldetra.getIdentifierString("input_18_len_id_num"));
				isOK = false;
			} else if (!IDCard.isValidIDNum(identifyNum)) {
				// 不准通过
				showShortToast(Caldetra.getIdentifierString("input_valid_id_num"));
				isOK = false;
			} else if (TextUtils.isEmpty(phoneNum)) {
				showShortToast(Caldetra.getIdentifierString("phone_num_can_not_null"));
				isOK = false;
			} else if (!Utils.isMobileNO(phoneNum)) {
				showShortToast(Caldetra.getIdentifierString("input_valid_bank_phone_num"));
				isOK = false;
			}
		}
		return isOK;
	}

	/**
	 * Validates input, then asks the server to send an SMS code; the reference number and token
	 * from a successful reply are what the pay request later sends.
	 */
	private class GetVerifyCodeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			readDatafromUI();
			if (!checkDataNotNull()) {
				return;
			}
			ShortMsgNode node = new ShortMsgNode();
			// Batch "2" sends only the phone stored with the bound card; batch "1" sends the typed
			// cardholder details, each only when non-empty, plus the card number for the current
			// mode.
			if (MyApplication.IS_USE_BIND_CARD_PAY) {
				node.setPayBatch("2");
				node.setPhone(selectedBindPayInfo.getUserPhone());

			} else {
				node.setPayBatch("1");
				if (name != null && name.length() > 0) {
					node.setCardHolderName(name);
				}
				if (identifyNum != null && identifyNum.length() > 0) {
					node.setIdType(MyApplication.ID_TYPE_IDENTIFY);
					node.setCardHolderId(identifyNum);
				}
				if (MyApplication.IS_RE_BIND_NEW_CARD) {
					node.setCardNo(bindNewBankCardNum);
				} else {
					node.setCardNo(firstBankCardNum);
				}
				if (phoneNum != null && phoneNum.length() > 0) {
					node.setPhone(phoneNum);
				}
			}
			node.setUserCode(Caldetra.getInstance().getUserCode());
			node.setAmount(mMoney);
			try {
				Request<JSONObject> request = RequestUtil.getMsgVerifyCodeRequest(Caldetra.getInstance().getRequestUrl(), Caldetra.getInstance().getCertificateFileName(), node, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						dismissProcessDialog();
						Log.d("response:", "" + json.toString());
						String strDecryptRes = "";
						ShortMsgResponse2 shortMsgResponse = RequestUtil.parsegetVerifyCodeResponse2(json);
						// A success code alone is not enough: the content must decrypt with the
						// application AES key and parse, and only then are the reference and token
						// stored, the pay button enabled and the countdown started.
						if (shortMsgResponse.getRespcode().equals(RequesCodeHelp.SUCC_CODE)) {
							if (shortMsgResponse.getContent() != null && shortMsgResponse.getContent().length() > 0) {
								try {
									strDecryptRes = RequestUtil.deCryptContent(shortMsgResponse.getContent(), MyApplication.AES_SECRET_KEY);
								} catch (Exception e) {
									// After a decryption failure strDecryptRes stays empty, so the
									// check below skips the rest and the pay button stays
									// disabled.
									showShortToast(Caldetra.getIdentifierString("generic_server_down"));
								}
								if (strDecryptRes != null && strDecryptRes.length() > 0) {
									ShortMsgResponseNode node = (ShortMsgResponseNode) RequestUtil.parseResponse(strDecryptRes, ShortMsgResponseNode.class);
									mExternalRefNumber = node.getExternalRefNumber();
									mToken = node.getToken();
									btn_bind_and_pay.setEnabled(true);
									startTimeDownTask();
								}
							}

						} else {
							// 显示获取验证码失败的提示
							if (shortMsgResponse.getRespmsg() != null && shortMsgResponse.getRespmsg().length() > 0) {
								showShortToast(shortMsgResponse.getRespmsg());
							}
						}

					}
				}, new Response.ErrorListener() {

					// 强制实现响应ErrorListener接口的onErrorResponse方法
					@Override
					public void onErrorResponse(VolleyError error) {
						dismissProcessDialog();
						Log.d("error", "" + error.toString());
						showShortToast(VolleyErrorHelper.getMessage(error, mContext));
					}
				}, false);
				// The progress dialog is shown before queueing, and both callbacks dismiss it.
				showProcessDialog("处理中...");
				Log.e("request.getTimeoutMs()", "" + request.getTimeoutMs());
				RequestUtil.mQueue.add(request);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Builds and sends the payment; it needs the SMS step to have succeeded first, because that is
	 * what enables this button and supplies mExternalRefNumber and mToken.
	 */
	private class BtnPayListener implements View.OnClickListener {
		@Override
		@SuppressLint("SimpleDateFormat")
		public void onClick(View v) {
			readDatafromUI();
			try {
				if (!checkDataNotNull()) {
					return;
				}
				// The typed verification code is required even though checkDataNotNull has already
				// passed.
				if (TextUtils.isEmpty(verifyCode)) {
					showShortToast(Caldetra.getIdentifierString("verify_code_can_not_null"));
					return;
				} else {
					// Bound card: the card number comes from the selected bound entry, the CVV is
					// added only when typed, and the save flag is "0".
					if (MyApplication.IS_USE_BIND_CARD_PAY) {
						if (Caldetra.IS_MONI_DATA) {
							PayRequest.setPayBindCardData(mRequest);
						}
						if (cvv2 != null && cvv2.length() > 0) {
							mRequest.setCvv2(cvv2);
						}
						mRequest.setCardNo(selectedBindPayInfo.getCardNo());
						mRequest.setAmount(mMoney);
						mRequest.setPayBatch("2");
						mRequest.setSavePciFlag("0");
					} else {
						// New card: a ticked bind checkbox sends save flag "1" so the card is kept
						// for later; setData then copies all typed fields.
						if (cb_need_bind.isChecked()) {
							mRequest.setSavePciFlag("1");
						} else {
							mRequest.setSavePciFlag("0");
						}
						setData();
						mRequest.setPayBatch("1");
					}
				}
				setNoUIData();
				Log.d("", "*************************************");
				Log.d("mExternalRefNumber:", "" + mExternalRefNumber);
				Log.d("", "*************************************");
				if (mExternalRefNumber != null
						&& mExternalRefNumber.length() > 0) {
					mRequest.setExternalRefNumber(mExternalRefNumber);
				}
				if (mToken != null && mToken.length() > 0) {
					mRequest.setToken(mToken);
				}
				if (verifyCode != null && verifyCode.length() > 0) {
					mRequest.setValidCode(verifyCode);
				}
				// mCurrentOrder is dereferenced here without a null check, so this path requires
				// the order extra to have been supplied.
				if (mCurrentOrder.getmCallBackURL() != null
						&& mCurrentOrder.getmCallBackURL().length() > 0) {
					mRequest.setBackUrl(mCurrentOrder.getmCallBackURL());
				}
				if (mCurrentOrder.getMerOrderTime() != null && mCurrentOrder.getMerOrderTime().length() > 0) {
					mRequest.setMerOrderTime(mCurrentOrder.getMerOrderTime());
				}
				// Disabled while the request is in flight; only a failure code or a network error
				// turns it back on.
				btn_bind_and_pay.setEnabled(false);
				Request<JSONObject> request = RequestUtil.getPayRequest(Caldetra.getInstance().getRequestUrl(), Caldetra.getInstance().getCertificateFileName(), mRequest, new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject json) {
						Log.d("response:", "" + json.toString());
						dismissProcessDialog();
						String decryptContent = "";
						// Success needs the success code, content that decrypts, and a non-null
						// parse into PayInfo; a decryption exception reports "fail" and finishes
						// the activity instead.
						PayResponse2 payResponse = (PayResponse2) RequestUtil.parseResponse(json, PayResponse2.class);
						if (payResponse.getRespcode().equals(RequesCodeHelp.SUCC_CODE)) {
							if (payResponse.getContent() != null && payResponse.getContent().length() > 0) {
								try {
									decryptContent = RequestUtil.deCryptContent(payResponse.getContent(), MyApplication.AES_SECRET_KEY);
								} catch (Exception e) {
									setResult("fail");
								}
								if (decryptContent != null && decryptContent.length() > 0) {
									PayInfo bankCardPayResponseNode=(PayInfo) RequestUtil.parseResponse(decryptContent, PayInfo.class);
									if(bankCardPayResponseNode!=null){
										setResult("success");
									}
								}
							}

						} else {
							// 显示支付失败的提示
							if (payResponse.getRespmsg() != null && payResponse.getRespmsg().length() > 0) {
								showShortToast(payResponse.getRespmsg());
							}
							btn_bind_and_pay.setEnabled(true);
						}

					}
				}, new Response.ErrorListener() {

					// 强制实现响应ErrorListener接口的onErrorResponse方法
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.d("error:", "" + error.toString());
						dismissProcessDialog();
						// Network errors report "fail" to the caller and finish the activity.
						setResult("fail");
						btn_bind_and_pay.setEnabled(true);

					}
				}, false);

				// Logs the retry count and timeout taken from the request's retry policy before it
				// is queued.
				Log.e("request.getRetryPolicy().getCurrentRetryCount()", ""
						+ request.getRetryPolicy()
								.getCurrentRetryCount());
				Log.e("request.getRetryPolicy().getCurrentTimeout()", ""
						+ request.getRetryPolicy().getCurrentTimeout());
				showProcessDialog("处理中...");
				RequestUtil.mQueue.add(request);

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * One request object is reused across attempts and filled by several methods, so a field set
	 * by an earlier attempt stays unless a later step overwrites it.
	 */
	PayRequest mRequest;
	/**
	 * Empty until a successful SMS reply; the pay listener copies it and mToken into the request
	 * only when they are non-empty.
	 */
	private String mExternalRefNumber = "";

	private String mToken = "";

	/**
	 * 选择借记卡或者信用卡
	 *
	 */
	private class MySpChoseCardTypeAdapter extends BaseAdapter implements
			View.OnTouchListener, AdapterView.OnItemClickListener {

		private Context mContext;
		private List<BankType> mBankTypes;
		private LayoutInflater mLayoutInflater;
		private ListView mLv;

		/**
		 * Registers itself as the item-click listener of the list it is given, so the list passed
		 * here must be the one this adapter is set on.
		 */
		public MySpChoseCardTypeAdapter(Context context,
				List<BankType> bankTypes, ListView lv) {
			super();
			this.mContext = context;
			this.mBankTypes = bankTypes;
			this.mLayoutInflater = LayoutInflater.from(mContext);
			this.mLv = lv;

			// 必须要手动调用，否则监听器不生效
			this.mLv.setOnItemClickListener(this);

		}

		@Override
		public int getCount() {
			return mBankTypes.size();
		}

		@Override
		public Object getItem(int position) {
			return mBankTypes.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; onItemClick uses only the position.
			return 0;
		}

		/**
		 * Rows are recycled through a ViewHolder stored in the view tag, so findViewById runs only
		 * when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BankType bankType = mBankTypes.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mLayoutInflater.inflate(Caldetra.getIdentifierLayout("ajrd_sp_pay_way_item"), null);
				viewHolder = new ViewHolder();
				viewHolder.tv_txt = (TextView) convertView.findViewById(Caldetra.getIdentifierId("sp_pay_way"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (bankType.getmName() != null && bankType.getmName().length() > 0) {
				viewHolder.tv_txt.setText(bankType.getmName());
			}
			return convertView;
		}

		/**
		 * Empties the card-detail container and returns false so the touch still reaches the list.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ll_bank_info_all3.removeAllViews();
			return false;
		}

		/**
		 * Stores the chosen type on the activity, reattaches the detail panels, closes the popup
		 * and shows the name; code "01" hides credit fields, "02" shows them along with the CVV
		 * row, and any other code hides only the credit-card field.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The local variable shadows the activity field, which is why the next line assigns
			// through BankCardInfoActivity.this.
			BankType selectBankType = mBankTypes.get(position);
			BankCardInfoActivity.this.selectBankType = selectBankType;
			addAllViews2();
			initPopSelectPayCardType();
			popSelectPayCardType.dismiss();
			et_chose_card_type.setText(selectBankType.getmName());
			Log.e("点击了：", "" + selectBankType.getmName());
			if (selectBankType.getmCode().equals("01")) {
				// 借记卡
				// 隐藏信用卡输入框
				ll_credit_bind_info.setVisibility(View.GONE);
				// 隐藏信用卡卡号输入框
				ll_credit_card.setVisibility(View.GONE);
				// 显示remark
				ll_deposit_info.setVisibility(View.VISIBLE);
				// 显示卡号输入框
				ll_remain_data.setVisibility(View.VISIBLE);

			} else if (selectBankType.getmCode().equals("02")) {
				// 信用卡
				// 显示信用卡输入框
				ll_credit_bind_info.setVisibility(View.VISIBLE);
				// 显示信用卡卡号输入框
				ll_credit_card.setVisibility(View.VISIBLE);
				// 显示信用卡CVV2号输入框
				rl_cvv2.setVisibility(View.VISIBLE);
				// 显示信用卡remark
				ll_deposit_info.setVisibility(View.VISIBLE);
				// 显示卡号输入框
				ll_remain_data.setVisibility(View.VISIBLE);
			} else {
				// 隐藏信用卡输入框
				ll_credit_card.setVisibility(View.GONE);

				// 显示remark
				ll_deposit_info.setVisibility(View.VISIBLE);
				// 显示卡号输入框
				ll_remain_data.setVisibility(View.VISIBLE);
			}
		}

		class ViewHolder {
			TextView tv_txt;
		}

	}

	/**
	 * 绑卡支付列表项
	 *
	 */
	private class MySpPayCardAdapter extends BaseAdapter implements
			View.OnTouchListener, AdapterView.OnItemClickListener {

		/**
		 * Each row is either a bound card (type "1" or "2") with an unbind button, or the type "3"
		 * entry for binding a new card.
		 */
		private Context mContext;
		private List<BindPayInfo> mPayInfos;
		private LayoutInflater mInflater;
		ListView mLv;

		public MySpPayCardAdapter(Context context, List<BindPayInfo> payInfos,
				ListView lv) {
			super();
			this.mContext = context;
			this.mPayInfos = payInfos;
			this.mInflater = LayoutInflater.from(context);
			this.mLv = lv;
			mLv.setOnItemClickListener(this);
		}

		/**
		 * Removes from the list shared with the activity, so mBindPayInfos shrinks too; callers
		 * must call notifyDataSetChanged afterwards.
		 */
		public void removeCard(BindPayInfo bindPayInfo) {
			if (mPayInfos != null && mPayInfos.size() > 0) {
				mPayInfos.remove(bindPayInfo);
			}
		}

		@Override
		public int getCount() {
			return mPayInfos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPayInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row label is bank name, a dash, the card-type text and a masked number; for
			// example "6222021234567890" becomes "**7890".
			BindPayInfo bindPayInfo = mPayInfos.get(position);
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = mInflater.inflate(Caldetra.getIdentifierLayout("ajrd_sp_pay_way_item"), null);
				viewHolder = new ViewHolder();
				viewHolder.tv_pay_info = (TextView) convertView.findViewById(Caldetra.getIdentifierId("sp_pay_way"));
				viewHolder.ib_unbind_card = (ImageButton) convertView.findViewById(Caldetra.getIdentifierId("ib_unbind_card"));
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			if (bindPayInfo != null) {
				String cardType = bindPayInfo.getCardType();
				if (cardType != null && cardType.length() > 0) {
					if (cardType.equals("1") || cardType.equals("2")) {

						final StringBuilder sb = new StringBuilder();
						if (bindPayInfo.getBankName() != null
								&& bindPayInfo.getBankName().length() > 0) {
							sb.append(bindPayInfo.getBankName());
							sb.append("-");
						}

						if (cardType.equals("1")) {
							sb.append(mContext.getResources().getString(
									Caldetra.getIdentifierString("str_deposit_card")));
						} else if (cardType.equals("2")) {

							sb.append(mContext
									.getResources()
									.getString(
											Caldetra.getIdentifierString("str_credit_card")));
						}

						String card_num = bindPayInfo.getCardNo();
						// Numbers of four characters or fewer are appended unmasked.
						if (card_num != null && card_num.length() > 4) {
							sb.append("**");
							String cardShow = card_num.substring(
									card_num.length() - 4, card_num.length());
							sb.append(cardShow);
						} else {
							sb.append(card_num);
						}
						viewHolder.tv_pay_info.setText(sb.toString());
						// 显示删除按钮
						viewHolder.ib_unbind_card.setVisibility(View.VISIBLE);
						// A new click listener is set each time the row is bound, so the button
						// always acts on the card this row currently shows.
						viewHolder.ib_unbind_card
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										// 确认是否解绑该卡
										showAlertDialog(
												mContext.getResources()
														.getString(
																Caldetra.getIdentifierString("warn_propt")),
												mContext.getResources()
														.getString(
																Caldetra.getIdentifierString("sure_unbind"))
														+ sb.toString()
														+ mContext
																.getResources()
																.getString(
																		Caldetra.getIdentifierString("its_bind")),
												new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
														// The unbind request carries the user code, the card
														// number with its storable form from
														// UnBindNode.getStorablePan, and a bank id.
														UnBindNode node = new UnBindNode();
														node.setUserCode(Caldetra
																.getInstance()
																.getUserCode());
														if (bindPayInfo
																.getCardNo() != null
																&& bindPayInfo
																		.getCardNo()
																		.length() > 0) {
															node.setStorablePan(UnBindNode.getStorablePan(bindPayInfo.getCardNo()));
															node.setCardNo(bindPayInfo
																	.getCardNo());
														}
														if (bindPayInfo
																.getBankId() != null
																&& bindPayInfo
																		.getBankId()
																		.length() > 0) {
															node.setBankId(bindPayInfo
																	.getBankId());
														} else {
															// When the bound card has no bank id, a fixed code
															// is sent in its place.
															node.setBankId("BOC");

														}
														try {
															Request<JSONObject> request = RequestUtil
																	.getUnBindRequest(
																			node,
																			new Response.Listener<JSONObject>() {

																				@Override
																				public void onResponse(
																						JSONObject json) {

																					dismissProcessDialog();
																					Log.d("response:",
																							""
																									+ json.toString());
																					UnBindNodeResponse2 unBindResponseNode = (UnBindNodeResponse2) RequestUtil
																							.parseResponse(
																									json,
																									UnBindNodeResponse2.class);
																					if (unBindResponseNode != null
																							&& unBindResponseNode
																									.getRespcode()
																									.equals(RequesCodeHelp.SUCC_CODE)) {
																						String decryptContent = "";
																						try {
																							// Unlike the SMS and pay replies, this content is
																							// decrypted with the one-argument deCryptContent and
																							// no explicit key.
																							decryptContent = RequestUtil
																									.deCryptContent(unBindResponseNode
																											.getContent());
																						} catch (Exception e) {
																							showShortToast(Caldetra.getIdentifierString("generic_server_down"));
																						}
																						if (decryptContent != null
																								&& decryptContent
																										.length() > 0) {
																							UnBindResponseNode node = (UnBindResponseNode) RequestUtil
																									.parseResponse(
																											decryptContent,
																											UnBindResponseNode.class);
																							if (node != null) {
																								// 显示解绑成功
																								showLongToast(getResources()
																										.getString(
																												Caldetra.getIdentifierString("unbind_succ_txt")));
																								// 移除
																								// bindPayInfo
																								mySpPayCardAdapter
																										.removeCard(bindPayInfo);

																								// 刷新列表
																								mySpPayCardAdapter
																										.notifyDataSetChanged();
																								popSelectPayCard
																										.dismiss();
																								et_chose_pay_card
																										.setText("");
																								// Only the "bind new card" entry remains once the
																								// count is 1; for example two bound cards plus that
																								// entry give 3 rows, and after both are unbound the
																								// flag for bound-card mode is cleared.
																								if (mySpPayCardAdapter
																										.getCount() == 1) {
																									MyApplication.IS_BIND_PAY_INFO = false;
																								}
																							}
																						}
																					} else {
																						if (unBindResponseNode != null
																								&& unBindResponseNode
																								.getRespmsg() != null
																								&& unBindResponseNode
																										.getRespmsg()
																										.length() > 0) {
																							showShortToast(unBindResponseNode
																									.getRespmsg());
																						}
																					}
																				}
																			},
																			new Response.ErrorListener() {

																				@Override
																				public void onErrorResponse(
																						VolleyError error) {
																					dismissProcessDialog();
																					showShortToast(VolleyErrorHelper
																							.getMessage(
																									error,
																									mContext));
																				}
																			},
																			false);
															RequestUtil.mQueue
																	.add(request);
															showProcessDialog("处理中...");
														} catch (Exception e) {
															e.printStackTrace();
														}
													}
												}, new DialogInterface.OnClickListener() {

													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														dialog.dismiss();
													}
												}, null);
									}
								});
					}

					else if (cardType.equals("3")) {
						viewHolder.tv_pay_info
								.setText(mContext
										.getResources()
										.getString(
												Caldetra.getIdentifierString("str_bind_new_card")));
						// Showing the "bind new card" row also makes the new-card panels visible,
						// so simply drawing this row changes the screen outside the popup.
						ll_credit_bind_info.setVisibility(View.VISIBLE);
						ll_deposit_bind_info.setVisibility(View.VISIBLE);
						ll_bank_card2.setVisibility(View.VISIBLE);
						ll_remain_data.setVisibility(View.VISIBLE);
						viewHolder.ib_unbind_card.setVisibility(View.GONE);
					}
				}
			}

			return convertView;
		}

		/**
		 * Empties the remaining-data container and lets the touch continue to the list.
		 */
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			ll_remain_data.removeAllViews();
			return false;
		}

		/**
		 * Records the chosen card, writes its label into the chooser field, closes the popup and
		 * reattaches the panels ChosePayCardListener removed, then configures the screen and mode
		 * flags by card type.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			BindPayInfo bindPayInfo = mPayInfos.get(position);
			BankCardInfoActivity.this.selectedBindPayInfo = bindPayInfo;
			String cardType = bindPayInfo.getCardType();
			Log.d("cardType", "" + cardType);
			final StringBuilder sb = new StringBuilder();
			if (cardType.equals("1") || cardType.equals("2")) {
				if (bindPayInfo.getBankName() != null
						&& bindPayInfo.getBankName().length() > 0) {
					sb.append(bindPayInfo.getBankName());
					sb.append("-");
				}

				if (cardType.equals("1")) {
					sb.append(mContext.getResources().getString(
							Caldetra.getIdentifierString("str_deposit_card")));
				} else if (cardType.equals("2")) {

					sb.append(mContext.getResources().getString(
							Caldetra.getIdentifierString("str_credit_card")));
				}

				String card_num = bindPayInfo.getCardNo();
				if (card_num != null && card_num.length() > 4) {
					sb.append("**");
					String cardShow = card_num.substring(
							card_num.length() - 4, card_num.length());
					sb.append(cardShow);
				} else {
					sb.append(card_num);
				}
				et_chose_pay_card.setText(sb.toString());
			} else {
				et_chose_pay_card
						.setText(mContext
								.getResources()
								.getString(
										Caldetra.getIdentifierString("str_bind_new_card")));
			}
			initSelectPayCardPop();
			popSelectPayCard.dismiss();
			// 先移除再添加布局
			addAllViews();
			if (cardType != null && cardType.length() > 0) {
				// Bound debit card: no CVV, card-type chooser, bind checkbox or phone panel; the
				// mode flags switch validation and requests to the bound-card path.
				if (cardType.equals("1")) {
					// 借记卡
					ll_credit_card.setVisibility(View.GONE);
					ll_deposit_info.setVisibility(View.VISIBLE);
					ll_bank_card2.setVisibility(View.GONE);
					rl_cvv2.setVisibility(View.GONE);
					rl_chose_card_type.setVisibility(View.GONE);
					cb_need_bind.setVisibility(View.GONE);
					ll_remain_data.setVisibility(View.VISIBLE);
					isNeedShowGetMsg();
					MyApplication.IS_USE_BIND_CARD_PAY = true;
					MyApplication.IS_RE_BIND_NEW_CARD = false;
					rl_phone_panel.setVisibility(View.GONE);
				} else if (cardType.equals("2")) {
					// 信用卡
					ll_credit_card.setVisibility(View.VISIBLE);
					ll_bank_card2.setVisibility(View.GONE);
					ll_deposit_info.setVisibility(View.VISIBLE);
					rl_cvv2.setVisibility(View.VISIBLE);
					rl_chose_card_type.setVisibility(View.GONE);
					ll_remain_data.setVisibility(View.VISIBLE);
					cb_need_bind.setVisibility(View.GONE);
					MyApplication.IS_USE_BIND_CARD_PAY = true;
					MyApplication.IS_RE_BIND_NEW_CARD = false;
					rl_phone_panel.setVisibility(View.GONE);
					isNeedShowGetMsg();

				} else if (cardType.equals("3")) {
					// 绑定新卡支付
					// 隐藏需要支付的布局
					rl_need_pay_money.setVisibility(View.GONE);
					ll_chose_ban_info.setVisibility(View.VISIBLE);
					ll_bank_card2.setVisibility(View.VISIBLE);
					ll_credit_card.setVisibility(View.GONE);
					ll_deposit_info.setVisibility(View.GONE);
					ll_credit_bind_info.setVisibility(View.GONE);
					rl_chose_card_type.setVisibility(View.VISIBLE);
					ll_remain_data.setVisibility(View.VISIBLE);
					MyApplication.IS_USE_BIND_CARD_PAY = false;
					MyApplication.IS_RE_BIND_NEW_CARD = true;
					cb_need_bind.setVisibility(View.VISIBLE);
					rl_phone_panel.setVisibility(View.VISIBLE);
					// In simulation mode the fields are prefilled and a fixed card number is
					// placed in the new-card field.
					if(Caldetra.IS_MONI_DATA){
						simulateData();
						et_bank_card_num_value3.setText("4380880000000007");
					}
					if (mCurrentOrder != null) {
						Log.e("mCurrentOrder:", "" + mCurrentOrder.toString());
						if (mCurrentOrder.getmTotal() != null
								&& mCurrentOrder.getmTotal().length() > 0) {
							// The order total is written back into the amount view, which
							// readDatafromUI reads when paying.
							tv_need_pay_value.setText(mCurrentOrder.getmTotal());
						}
					}

				}
			} else {
				// A card with an empty type shows only the chooser and the remaining-data
				// container.
				ll_chose_ban_info.setVisibility(View.VISIBLE);
				ll_credit_card.setVisibility(View.GONE);
				ll_deposit_info.setVisibility(View.GONE);
				ll_remain_data.setVisibility(View.VISIBLE);
			}
		}

		class ViewHolder {
			ImageButton ib_unbind_card;
			TextView tv_pay_info;
		}

	}

	/**
	 * 
	 * 点击选择卡的下拉列表框
	 * 
	 *
	 */
	private class ChosePayCardListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The panels are detached before the popup opens; picking a row reattaches them
			// through addAllViews.
			ll_remain_data.removeAllViews();

			initSelectPayCardPop();
			popSelectPayCard.showAsDropDown(et_chose_pay_card);
		}
	}

	private class ChoseCardTypeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			// The detail panels are detached before the popup opens; picking a row reattaches them
			// through addAllViews2.
			ll_bank_info_all3.removeAllViews();
			initPopSelectPayCardType();
			popSelectPayCardType.showAsDropDown(et_chose_card_type);
			// Scrolls to x = button width and y = button height + 50 px, both measured from the
			// drop button.
			sv_panel.scrollTo(btn_chose_card_type_drop.getWidth(),
					btn_chose_card_type_drop.getHeight() + 50);

		}
	}

	/**
	 * Checks the first card number, then asks the server which kind of card it is, so the credit
	 * or debit fields can be chosen without the user picking a type.
	 */
	private class BtnNextListener implements View.OnClickListener {

		@Override
		public void onClick(View view) {
			String bankOneNum = et_bank_card_num_value2.getText().toString();
			if (TextUtils.isEmpty(bankOneNum)) {
				showShortToast(Caldetra.getIdentifierString("banck_card_num_can_not_null"));
			} else {
				if (!Utils.isValidBankCard(bankOneNum)) {
					showShortToast(Caldetra.getIdentifierString("input_valid_card_num"));
				} else {
					// 发送请求
					MyApplication.IS_USE_BIND_CARD_PAY = false;

					Request<JSONObject> cardBelongRequest = RequestUtil
							.getCardBelongRequest(Caldetra.getInstance()
									.getRequestUrl(), bankOneNum,
									new Response.Listener<JSONObject>() {

										@Override
										public void onResponse(JSONObject json) {
											Log.d("response", "" + json.toString());
											dismissProcessDialog();
											GetCardBelongResponse getCardBelongResponse = RequestUtil
													.parseGetCardBelongResponse(json);
											Log.d(TAG,
													"" + getCardBelongResponse.toString());
											// 隐藏需要支付的布局
											rl_need_pay_money
													.setVisibility(View.GONE);
											// On any reply the amount row is hidden; the card-type
											// branches below run only for a success code with
											// content.
											if (getCardBelongResponse
													.getRespcode().equals(RequesCodeHelp.SUCC_CODE)) {
												if (getCardBelongResponse
														.getContent() != null) {

													String cardType = getCardBelongResponse.getContent().getCardType();
													Log.d(TAG, cardType);

													// Credit card: performItemClick on row 1 (code "02")
													// runs the card-type onItemClick as if the user had
													// picked it, which sets selectBankType and shows the
													// CVV row; initPopSelectPayCardType first makes sure
													// the popup that onItemClick dismisses exists.
													if (cardType.equals("2")) {
														// 信用卡
														// 直接隐藏卡片类型选择按钮
														rl_chose_card_type
																.setVisibility(View.GONE);
														// 直接显示信用卡输入框
														ll_credit_card
																.setVisibility(View.VISIBLE);
														// 显示借记卡remark
														ll_deposit_info
																.setVisibility(View.VISIBLE);
														// 显示其他的输入框
														ll_remain_data
																.setVisibility(View.VISIBLE);
														initPopSelectPayCardType();
														lv_chose_cardType
																.performItemClick(null, 1, 0);
													} else if (cardType.equals("1")) {
														// 借记卡
														// 直接隐藏卡片类型选择按钮
														rl_chose_card_type
																.setVisibility(View.GONE);
														// 隐藏信用卡输入框
														ll_credit_card
																.setVisibility(View.GONE);
														// 显示借记卡remark
														ll_deposit_info
																.setVisibility(View.VISIBLE);
														// 显示其他的输入框
														ll_remain_data
																.setVisibility(View.VISIBLE);
														initPopSelectPayCardType();
														lv_chose_cardType
																.performItemClick(null, 0, 0);
													}
												} else {

													// No content: the chooser is shown for a manual
													// pick; setSelection(0) only moves the list and does
													// not set selectBankType.
													rl_chose_card_type
															.setVisibility(View.VISIBLE);

													// 隐藏信用卡输入框
													ll_credit_card
															.setVisibility(View.GONE);

													rl_cvv2.setVisibility(View.GONE);

													// 隐藏借记卡remark框
													ll_deposit_info
															.setVisibility(View.GONE);
													// 显示其他的输入框
													ll_remain_data
															.setVisibility(View.VISIBLE);

													// 将信用卡借记卡选择框的选中状态初始化
													lv_chose_cardType
															.setSelection(0);
												}
											} else {
												// 直接显示卡片类型选择按钮
												rl_chose_card_type
														.setVisibility(View.VISIBLE);

												// 隐藏信用卡输入框
												ll_credit_card
														.setVisibility(View.GONE);

												// 隐藏借记卡remark框
												ll_deposit_info
														.setVisibility(View.GONE);

												ll_remain_data
														.setVisibility(View.VISIBLE);

												rl_cvv2.setVisibility(View.GONE);

												// 将信用卡借记卡选择框的选中状态初始化
												lv_chose_cardType
														.setSelection(0);
											}
										}
									}, new Response.ErrorListener() {
										// 强制实现响应ErrorListener接口的onErrorResponse方法
										@Override
										public void onErrorResponse(
												VolleyError error) {
											dismissProcessDialog();
											showShortToast(VolleyErrorHelper.getMessage(error, mContext));
										}
									});
					// The progress dialog is closed by either callback.
					showProcessDialog("处理中...");
					RequestUtil.mQueue.add(cardBelongRequest);
				}
			}
		}
	}

	/**
	 * 将滚动视图滚动到内部视图的底部
	 * 
	 * @param scroll
	 *            外层滚动视图
	 * @param inner
	 *            内部视图
	 */
	public static void scrollToBottom(final View scroll, final View inner) {
		// Creates a Handler on the calling thread's looper, so this must be called from a looper
		// thread; the posted Runnable runs after the current message, by which time heights have
		// been measured.
		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (scroll == null || inner == null) {
					return;
				}
				// Scroll offset is the inner height minus the visible height, floored at 0: inner
				// 1200 and scroll 800 give 400, while inner 600 gives -200 and therefore 0.
				int offset = inner.getMeasuredHeight() - scroll.getHeight();
				if (offset < 0) {
					offset = 0;
				}
				scroll.scrollTo(0, offset);
			}
		});

	}

	/**
	 * Every outcome, including "fail" and "cancel", goes back with RESULT_OK, so callers must read
	 * the pay_result extra; the activity finishes right after.
	 */
	private void setResult(String msg) {
		Intent intent = new Intent();
		intent.putExtra("pay_result", msg);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onDestroy() {
		// 结束验证码倒计时
		if (timer != null) {
			// Stops further countdown ticks so none run after the activity is destroyed.
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed and routed to the same cancel confirmation as the
		// toolbar button.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			backHandle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
