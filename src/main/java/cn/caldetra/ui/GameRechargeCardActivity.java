/*
 * Lets the user pay an order with a game recharge card. The game list and the order arrive through
 * the launching Intent. Choosing a game in the spinner fetches that card's face values over
 * Volley, and a popup list under the value field lets the user pick one. The recharge button
 * checks the fields, compares the value with the order total and posts the card details. A
 * decrypted reply, a network error or a confirmed back press ends the screen. Each outcome goes
 * back to the caller as a pay_result string, and the listeners share selectedGameCard, the popup
 * and mCurrentOrder.
 */
package cn.caldetra.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import cn.caldetra.bean.Order;
import cn.caldetra.request.VolleyErrorHelper;
import cn.caldetra.request.bean.GameCard;
import cn.caldetra.request.bean.GameCardListResponse;
import cn.caldetra.request.bean.GetRechargeCardResponse2;
import cn.caldetra.request.bean.GetRegargeCardNode;
import cn.caldetra.request.bean.Par;
import cn.caldetra.request.bean.ParListResponse;
import cn.caldetra.request.bean.PartListRequest;
import cn.caldetra.request.bean.RechargeCard;
import cn.caldetra.request.util.RequestUtil;
import cn.caldetra.sdk.Caldetra;
import cn.caldetra.ui.base.BaseActivity;
import cn.caldetra.util.Log;
import cn.caldetra.util.MyApplication;
import cn.caldetra.util.RequesCodeHelp;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * 游戏点卡界面
 * 
 */
public class GameRechargeCardActivity extends BaseActivity {

	private static final int POP_WID = 100;

	/** 卡类型 Spinner */
	private Spinner sp_game_name;

	/** 卡面值 */
	private EditText et_card_value;

	/** 下拉 */
	private ImageButton ib_xiala;

	/** 点卡卡号 */
	private EditText et_card_num;

	/** 点卡密码 */
	private EditText et_card_pwd;

	/** 立即支付 */
	private Button btn_recharge;

	/** 卡面值列表 */
	private ListView lv_card_value;

	/** 点卡列表 */
	private GameCard[] gameCards;

	/** 当前选中的点卡 */
	private GameCard selectedGameCard;

	/** PopupWindow */
	private PopupWindow mPopupWindow;

	private Order mCurrentOrder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Caldetra.getIdentifierLayout("ajrd_activity_game_recharge_card"));
		initView();
		// Listeners are attached only after initView has found every view, because they refer to
		// those fields.
		setUpViewListener();
	}

	private void initView() {
		sp_game_name = (Spinner) findViewById(Caldetra.getIdentifierId("sp_game_name"));
		et_card_value = (EditText) findViewById(Caldetra.getIdentifierId("et_card_value"));
		ib_xiala = (ImageButton) findViewById(Caldetra.getIdentifierId("ib_xiala"));
		et_card_num = (EditText) findViewById(Caldetra.getIdentifierId("et_card_num"));
		et_card_pwd = (EditText) findViewById(Caldetra.getIdentifierId("et_card_pwd"));
		btn_recharge = (Button) findViewById(Caldetra.getIdentifierId("btn_recharge"));
		Intent intent = getIntent();
		Bundle extra = intent.getExtras();
		if (extra != null) {
			// The order under KEY_ORDER supplies the total, id, time, product and callback URL
			// that are sent with the recharge request.
			mCurrentOrder = (Order) extra.getSerializable("KEY_ORDER");
			GameCardListResponse data = (GameCardListResponse) extra.getSerializable("KEY_GAME_LIST");
			if (data != null) {
				this.gameCards = data.getContent();
				// The spinner adapter is set only for a non-empty list. With no list, no selection
				// ever fires, selectedGameCard stays null and no face values are fetched.
				if (this.gameCards != null && this.gameCards.length > 0) {
					sp_game_name.setAdapter(new MyGameSpAdapter(this, sp_game_name, gameCards));
				}
			}
		}

		// Only when the SDK's simulated-data flag is on are the card number and password fields
		// prefilled.
		if (Caldetra.IS_MONI_DATA) {// 模拟数据
			et_card_num.setText("302100095340100");
			et_card_pwd.setText("76345672");
		}
	}

	/**
	 * The first call builds the popup and later calls dismiss the existing one, so the caller can
	 * show it again under the value field. The popup is built lazily because its width comes from
	 * measured view widths.
	 */
	private void resetPop() {
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		} else {
			initPopupWindow();
		}
	}

	private void initPopupWindow() {
		LayoutInflater mLayoutInflater = LayoutInflater.from(this);
		@SuppressLint("InflateParams")
		View popView = mLayoutInflater.inflate(Caldetra.getIdentifierLayout("ajrd_card_value_list"), null);
		lv_card_value = (ListView) popView.findViewById(Caldetra.getIdentifierId("lv_card_value"));
		// Widths are read when the dropdown button is first clicked, after layout, so the popup
		// spans the value field plus the button. For example, 400 px and 60 px give 460 px.
		mPopupWindow = new PopupWindow(popView, et_card_value.getWidth() + ib_xiala.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable, together with the background drawable set next, lets a tap outside the popup
		// dismiss it.
		mPopupWindow.setFocusable(true);
		mPopupWindow.setBackgroundDrawable(getResources().getDrawable(android.R.color.white));
		mPopupWindow.setTouchable(true);
		mPopupWindow.update();
	}

	/**
	 * 获取面额列表数据
	 */
	private void getParData() {
		// selectedGameCard is set through the spinner selection; with no game list there is none to ask for.
		if (selectedGameCard == null) {
			return;
		}
		// Asks the server for the face values of the selected card by its id. The reply arrives
		// later, on the main thread.
		PartListRequest partListRequest = new PartListRequest();
		partListRequest.setId(selectedGameCard.getId());
		Request<JSONObject> request = RequestUtil.getPartListRequest(Caldetra.getInstance().
				getRequestUrl(), partListRequest, new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject arg0) {
				Log.d("response:", arg0.toString());
				ParListResponse node = RequestUtil.parseParListResponse(arg0);
				Log.d("ParListResponse", "" + node);
				// A null parse result is ignored silently. Only a success code with a non-empty
				// list replaces the popup's adapter.
				if (node != null) {
					if (node.getRespcode().equals(RequesCodeHelp.SUCC_CODE)) {
						if (node.getContent() != null && node.getContent().length > 0) {
							Par[] pars = node.getContent();
							// lv_card_value exists only once the popup is built, so values fetched
							// for the spinner's first selection are dropped. The dropdown click
							// fetches again, and because Volley delivers the reply afterwards,
							// resetPop has created the list by then.
							if (lv_card_value != null) {
								lv_card_value.setAdapter(new MyCardValueAdapter(GameRechargeCardActivity.this, lv_card_value, pars));
							}
							// Clearing the field drops an amount chosen for a previously selected
							// card.
							et_card_value.setText("");
						}
					} else {
						showShortToast(node.getRespmsg());
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				showShortToast(VolleyErrorHelper.getMessage(error, GameRechargeCardActivity.this));
			}
		});

		RequestUtil.mQueue.add(request);
	}

	private void setUpViewListener() {
		btn_recharge.setOnClickListener(new BtnRechargeListener());
		setLeftBackButtonListener(new BackBtnClickListener());
		ib_xiala.setOnClickListener(new BtnXialaClickListener());
	}

	/**
	 * Back, from either the key or the title-bar button, asks for confirmation. Confirming reports
	 * "cancel" and closes the screen, while declining only closes the dialog.
	 */
	private void backHandle() {
		showAlertDialog(getResources().getString(Caldetra.getIdentifierString("warn_propt")), getResources().getString(
				Caldetra.getIdentifierString("is_cancle_pay")), new DialogInterface.OnClickListener() {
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
	 * Every outcome uses RESULT_OK, so the caller tells cancel, fail and success apart by the
	 * pay_result extra. This method also calls finish(), so the screen closes here.
	 */
	private void setResult(String result) {
		Intent intent = new Intent();
		intent.putExtra("pay_result", result);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so it cannot close the screen without the confirmation dialog.
		// Other keys keep their default handling.
		if (event.getKeyCode() == android.view.KeyEvent.KEYCODE_BACK) {
			backHandle();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 返回按钮的点击监听器
	 */
	private class BackBtnClickListener implements android.view.View.OnClickListener {
		@Override
		public void onClick(View v) {
			backHandle();
		}
	}

	/**
	 * 立即充值按钮点击监听器
	 * 
	 */
	private class BtnRechargeListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			// Checks run in order: a value, then the card number, then the password, then the
			// value must equal the order total as text. For example, typing "10" against a total
			// of "10.00" is refused.
			String value = et_card_value.getText().toString();
			if (TextUtils.isEmpty(value)) {
				showShortToast(Caldetra.getIdentifierString("input_or_select_money"));
				return;
			} else {
				String card_num = et_card_num.getText().toString();
				String pwd = et_card_pwd.getText().toString();
				if (TextUtils.isEmpty(card_num)) {
					showShortToast(Caldetra.getIdentifierString("recharge_card_num_can_not_null"));
					return;
				} else if (TextUtils.isEmpty(pwd)) {
					showShortToast(Caldetra.getIdentifierString("recharge_card_pwd_can_not_null"));
					return;
				} else if (!mCurrentOrder.getmTotal().equals(value)) {
					showShortToast(Caldetra.getIdentifierString("order_amount_and_recharge_amount_not_same"));
					return;
				}
				try {
					// Only non-empty fields are copied into the request node, and a product count
					// of 0 is left out.
					GetRegargeCardNode getRegargeCardNode = new GetRegargeCardNode();
					if (Caldetra.getInstance().getUserCode() != null && Caldetra.getInstance().getUserCode().length() > 0) {
						getRegargeCardNode.setUserCode(Caldetra.getInstance().getUserCode());
					}
					if (Caldetra.getInstance().getUserName() != null && Caldetra.getInstance().getUserName().length() > 0) {
						getRegargeCardNode.setUserName(Caldetra.getInstance().getUserName());
					}

					// 订单号
					if (mCurrentOrder.getmOrderId() != null && mCurrentOrder.getmOrderId().length() > 0) {
						getRegargeCardNode.setMerOrderNo(mCurrentOrder.getmOrderId());
					}

					// 订单时间
					if (mCurrentOrder.getMerOrderTime() != null && mCurrentOrder.getMerOrderTime().length() > 0) {
						getRegargeCardNode.setMerOrderTime(mCurrentOrder.getMerOrderTime());
					}

					// 商品名称
					if (mCurrentOrder.getmProductName() != null && mCurrentOrder.getmProductName().length() > 0) {
						getRegargeCardNode.setProName(mCurrentOrder.getmProductName());
					}

					// 商品数量
					if (mCurrentOrder.getmCount() != 0) {
						getRegargeCardNode.setProQty(String.valueOf(mCurrentOrder.getmCount()));
					}

					// 商品面额
					if (value != null && value.length() > 0) {
						getRegargeCardNode.setPar(value);
					}

					// 游戏ID
					if (selectedGameCard != null && selectedGameCard.getGameId() != null && selectedGameCard.getGameId().length() > 0) {
						getRegargeCardNode.setGameId(selectedGameCard.getGameId());
					}

					// 点卡卡号
					if (card_num != null && card_num.length() > 0) {
						getRegargeCardNode.setCardNum(card_num);
					}

					// 点卡密码
					if (pwd != null && pwd.length() > 0) {
						getRegargeCardNode.setCardPwd(pwd);
					}

					// 服务器订单通知地址URL
					if (mCurrentOrder.getmCallBackURL() != null && mCurrentOrder.getmCallBackURL().length() > 0) {
						getRegargeCardNode.setBackUrl(mCurrentOrder.getmCallBackURL());
					}
					// The button stays disabled while the request runs, so a second tap cannot
					// submit the card again. It is enabled again on a failure code or a network
					// error.
					btn_recharge.setEnabled(false);
					// 得到RechargeCardRequest
					Request<JSONObject> request = RequestUtil.getRechargeCardRequest(Caldetra.getInstance().
							getRequestUrl(), Caldetra.getInstance().getCertificateFileName(), getRegargeCardNode, new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject arg0) {
							dismissProcessDialog();
							Log.d("response:", arg0.toString());
							GetRechargeCardResponse2 node = RequestUtil.parseRechargeCardResponse2(arg0);
							// On a success code, the content is decrypted with the application's
							// AES key and parsed as a RechargeCard before "success" is reported.
							if (node.getRespcode().equals(RequesCodeHelp.SUCC_CODE)) {
								if (node.getContent() != null && node.getContent().length() > 0) {
									String rechargeCard_unEncrypt = "";
									try {
										// A decryption failure reports "fail" and closes the screen,
										// as a network error does.
										rechargeCard_unEncrypt = RequestUtil.deCryptContent(node.getContent(), MyApplication.AES_SECRET_KEY);
									} catch (Exception e) {
										setResult("fail");
									}
									if (rechargeCard_unEncrypt != null && rechargeCard_unEncrypt.length() > 0) {
										RechargeCard rechargeCard = (RechargeCard) RequestUtil.parseResponse(rechargeCard_unEncrypt, RechargeCard.class);
										Log.d("rechargeCard:", "" + rechargeCard.toString());
										setResult("success");
									}
								}
							} else {
								// A failure code keeps the screen open so the user can correct the
								// card details and try again. The server's message is shown if
								// there is one.
								btn_recharge.setEnabled(true);
								if (node.getRespmsg() != null && node.getRespmsg().length() > 0) {
									showShortToast(node.getRespmsg());
								}
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// A network error reports "fail" and closes the screen rather than
							// allowing a retry.
							dismissProcessDialog();
							setResult("fail");
							btn_recharge.setEnabled(true);
						}
					}, false);
					// The progress dialog is shown before the request is queued and is dismissed
					// first in both listeners.
					showProcessDialog("处理中...");
					RequestUtil.mQueue.add(request);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 游戏点卡 Spinner 的Adapter，用于显示可选点卡列表项
	 * 
	 */
	private class MyGameSpAdapter extends BaseAdapter implements AdapterView.OnItemSelectedListener {
		private Context mContext;
		private Spinner mSpinner;
		private GameCard[] mGameCards;

		/**
		 * Registering as the spinner's selection listener ties selection to the face-value fetch.
		 * The spinner reports its initial position 0 after layout, so the first card is selected
		 * and its values requested with no user action.
		 */
		public MyGameSpAdapter(Context context, Spinner spinner, GameCard[] gameCards) {
			this.mContext = context;
			this.mSpinner = spinner;
			this.mGameCards = gameCards;
			mSpinner.setOnItemSelectedListener(this);
		}

		@Override
		public int getCount() {
			return mGameCards.length;
		}

		@Override
		public Object getItem(int position) {
			return mGameCards[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GameCard gameCard = mGameCards[position];
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(Caldetra.getIdentifierLayout("ajrd_sp_game_card_item"), null);
				holder.tv_game_name = (TextView) convertView.findViewById(Caldetra.getIdentifierId("tv_game_name"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (gameCard != null) {
				if (gameCard.getName() != null && gameCard.getName().length() > 0) {
					holder.tv_game_name.setText(gameCard.getName());
				}
				// 按选中点卡的面额标志启用或禁用面值输入框（下拉列表的其他行不改变它）
				if (position == mSpinner.getSelectedItemPosition()) {
					// For example, flag "1" lets the user type an amount and "0" forces a pick
					// from the popup. Any other value leaves the field as it was.
					if (gameCard.getParFlag().equals("1")) {
						et_card_value.setEnabled(true);
					} else if (gameCard.getParFlag().equals("0")) {
						et_card_value.setEnabled(false);
					}
				}
			}
			return convertView;
		}

		class ViewHolder {
			TextView tv_game_name;
		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The selection is stored before fetching because getParData and the recharge request
			// both read selectedGameCard.
			selectedGameCard = (GameCard) getItem(position);
			getParData();
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}

	private class BtnXialaClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Clearing and fetching again refreshes the list for the current card each time the
			// dropdown opens.
			et_card_value.setText("");
			getParData();
			resetPop();
			// resetPop guarantees that mPopupWindow is non-null here, and the popup is shown 5 px
			// below the value field.
			mPopupWindow.showAsDropDown(et_card_value, 0, 5);
		}
	}

	private class MyCardValueAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
		private Context mContext;
		private ListView mListView;
		private Par[] mPars;

		/**
		 * Each face value reuses the game-card row layout, and the adapter registers itself so
		 * that a tap fills the value field.
		 */
		public MyCardValueAdapter(Context context, ListView listView, Par[] pars) {
			this.mContext = context;
			this.mListView = listView;
			this.mPars = pars;
			mListView.setOnItemClickListener(this);
		}

		@Override
		public int getCount() {
			return mPars.length;
		}

		@Override
		public Object getItem(int position) {
			return mPars[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Par par = mPars[position];
			String value = par.getPar();
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(Caldetra.getIdentifierLayout("ajrd_sp_game_card_item"), null);
				holder.tv_game_name = (TextView) convertView.findViewById(Caldetra.getIdentifierId("tv_game_name"));
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (value != null) {
				if (value != null && value.length() > 0) {
					holder.tv_game_name.setText(value);
				}
			}
			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Picking from this list is the only way to fill the value field when the card's flag
			// has disabled typing.
			mPopupWindow.dismiss();
			et_card_value.setText("" + ((Par) getItem(position)).getPar());
		}

		class ViewHolder {
			TextView tv_game_name;
		}
	}

}
