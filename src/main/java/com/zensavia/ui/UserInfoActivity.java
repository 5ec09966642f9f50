/*
 * Displays the account details passed in through the static bundle, and routes to the password,
 * account-binding and phone-binding screens. onCreate takes the bundle back from saved state when
 * the static field is null, inflates and binds the views, sets the title image, and then fills the
 * texts in showUserInformation. The account button checks "isbind" and the phone button checks
 * whether "phonenum" is empty to choose the next screen. The copy button puts the full device id
 * on the clipboard, while the label shows a masked form. Back reopens UserCenterActivity, and
 * onSaveInstanceState stores the bundle under "userinfo" so a recreated screen can restore it.
 */
package com.zensavia.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sp.util.commonutils.AndroidUtil;
import com.sp.util.commonutils.NetUtils;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.overwrite.OnAllClickListener;
import com.sp.util.overwrite.OnAllClickListener.OnThisClicked;
import com.sp.util.warnview.SPPopupWarn;

import java.io.UnsupportedEncodingException;

public class UserInfoActivity extends Activity {

	private ImageView iv_title_text;
	private Button btn_title_back;

	/**
	 * Keys read from it are "userid", "username", "isbind", "phonenum" and "nickname". It has to
	 * be set before this activity is created; a screen the system recreates takes it back from its
	 * saved state.
	 */
	public static Bundle bundle = null;
	private Button btn_user_info_copy_device_num;
	private Button btn_user_info_bindaccount_or_modifypwd;
	private Button btn_user_info_bindphonenum_or_modifybindphonenum;
	private TextView tx_user_info_ID;
	private TextView tx_user_info_account;
	private TextView tx_user_info_device_num;
	private TextView tx_user_info_nickname;
	private TextView tx_user_info_phone_num;
	private ClipboardManager mClipboard = null;
	/**
	 * Starts as a single space and is replaced in showUserInformation, so a copy made before that
	 * point copies the space.
	 */
	private String uuid = " ";

	private int[] views;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		// A non-null static bundle takes priority; saved state is read only when the field was
		// left empty.
		if (bundle == null && savedInstanceState != null) bundle = savedInstanceState.getBundle("userinfo");
		setContentView(LayoutInflater.from(context).inflate(
				ViewUtil.getId(context, "u9gc_user_info", "layout"), null));

		findView();
		fillData();
		showUserInformation();
		AndroidUtil.addActivity(this);
	}

	private void findView() {
		// Each array index matches the cast that reads it below, so both lists have to change
		// together.
		views = new int[] {
				ViewUtil.getId(context, "iv_title_text", "id"),
				ViewUtil.getId(context, "btn_title_back", "id"),
				ViewUtil.getId(context, "u9gc_tx_user_info_ID", "id"),
				ViewUtil.getId(context, "u9gc_tx_user_info_account", "id"),
				ViewUtil.getId(context, "u9gc_btn_user_info_bindaccount_or_modifypwd", "id"),
				ViewUtil.getId(context, "u9gc_tx_user_info_device_num", "id"),
				ViewUtil.getId(context, "u9gc_btn_user_info_copy_device_num", "id"),
				ViewUtil.getId(context, "u9gc_tx_user_info_nickname", "id"),
				ViewUtil.getId(context, "u9gc_tx_user_info_phone_num", "id"),
				ViewUtil.getId(context, "u9gc_btn_user_info_bindphonenum_or_modifybindphonenum", "id") };
		iv_title_text = (ImageView) findViewById(views[0]);
		btn_title_back = (Button) findViewById(views[1]);
		tx_user_info_ID = (TextView) findViewById(views[2]);
		tx_user_info_account = (TextView) findViewById(views[3]);
		btn_user_info_bindaccount_or_modifypwd = (Button) findViewById(views[4]);
		tx_user_info_device_num = (TextView) findViewById(views[5]);
		btn_user_info_copy_device_num = (Button) findViewById(views[6]);
		tx_user_info_nickname = (TextView) findViewById(views[7]);
		tx_user_info_phone_num = (TextView) findViewById(views[8]);
		btn_user_info_bindphonenum_or_modifybindphonenum = (Button) findViewById(views[9]);

		btn_title_back.setOnClickListener(new OnAllClickListener(
				new OnThisClicked() {

					@Override
					public void onClicked(View v) {
						onKeyBack();
					}
				}));
		btn_user_info_bindaccount_or_modifypwd
				.setOnClickListener(new OnAllClickListener(
						new OnThisClicked() {
							@Override
							public void onClicked(View v) {

								// An isbind of 1 opens password change; any other value opens
								// account binding.
								if (bundle.getInt("isbind") == 1) {

									startActivity(new Intent(
											UserInfoActivity.this,
											ModifyPasswordActivity.class));
								} else {
									startActivity(new Intent(
											UserInfoActivity.this,
											BindAccountUserNameActivity.class));
								}

								finish();
								overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
														  ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
							}
						}));
		btn_user_info_copy_device_num
				.setOnClickListener(new OnAllClickListener(
						new OnThisClicked() {
							@SuppressLint("NewApi")
							@Override
							public void onClicked(View v) {
								// The clipboard service is fetched on the first copy and reused on
								// later clicks.
								if (mClipboard == null)
									mClipboard = (ClipboardManager) context
											.getSystemService(Context.CLIPBOARD_SERVICE);
								// Copies the full uuid, not the masked text shown on screen.
								ClipData clip = ClipData.newPlainText("uuid",
										uuid);
								mClipboard.setPrimaryClip(clip);
								SPPopupWarn.showSPToast(context, "复制设备号成功！", Toast.LENGTH_LONG);
							}
						}));
		btn_user_info_bindphonenum_or_modifybindphonenum
				.setOnClickListener(new OnAllClickListener(
						new OnThisClicked() {
							@Override
							public void onClicked(View v) {
								// A missing or empty phone number opens phone binding. Otherwise
								// UnBindMobilePhoneActivity receives the current number and user
								// name as extras.
								if(TextUtils.isEmpty(bundle.getString("phonenum"))){
								startActivity(new Intent(
										UserInfoActivity.this,
										BindMobilePhoneActivity.class));		
								finish();
								overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
														  ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
								}else{
								Intent unBindInten = new Intent();
								unBindInten.putExtra("UnBindphonenum", bundle.getString("phonenum"));
								unBindInten.putExtra("UnBindusername", bundle.getString("username"));
								unBindInten.setClass(UserInfoActivity.this, UnBindMobilePhoneActivity.class);
								startActivity(unBindInten);
								finish();
								overridePendingTransition(ViewUtil.getId(context, "u9gc_ac_enter", "anim"),
														  ViewUtil.getId(context, "u9gc_ac_exit", "anim"));
							}
							}
						}));
	}

	private void fillData() {
		iv_title_text.setImageResource(ViewUtil.getId(context, "u9gc_ic_img_title_text_userinfo", "drawable"));
	}

	public void showUserInformation() {

		try {
			// The device id comes from NetUtils.DeviceUuidFactory and is UTF-8 encoded by NetUtils
			// before it is stored in uuid.
			uuid = NetUtils.encodeUtf8(new NetUtils.DeviceUuidFactory(context)
					.getDeviceUuid().toString());
			String substring = uuid.substring(9, uuid.length() - 8);
			substring = "***";
			// the full uuid is kept for copying, only the shown text is masked
			String showUuid = uuid.substring(0, 8) + substring
					+ uuid.substring(uuid.length() - 8, uuid.length());
			tx_user_info_device_num.setText(showUuid);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				tx_user_info_ID.setText(bundle.getString("userid"));
				tx_user_info_account.setText(bundle.getString("username"));
				Log.e("---username---", bundle.getString("username"));
				// An isbind of 0 labels the button for binding; any other value labels it for
				// password change.
				if (bundle.getInt("isbind") == 0) {

					btn_user_info_bindaccount_or_modifypwd.setText("绑定账号");
				} else {
					btn_user_info_bindaccount_or_modifypwd.setText("修改密码");
				}
				tx_user_info_nickname.setText(bundle.getString("nickname"));
				// An empty or missing phone number shows an unbound label and a bind label on the
				// button; otherwise the number is shown and the button is labelled for changing
				// it.
				if(TextUtils.isEmpty(bundle.getString("phonenum"))){
				tx_user_info_phone_num.setText("未绑定");
				btn_user_info_bindphonenum_or_modifybindphonenum.setText("绑定手机");
				}else{
					tx_user_info_phone_num.setText(bundle.getString("phonenum"));
					btn_user_info_bindphonenum_or_modifybindphonenum.setText("更绑手机");
				}
			}
		});
	}

	/**
	 * Reopens UserCenterActivity rather than only finishing, because that screen finished itself
	 * before opening this one.
	 */
	private void onKeyBack() {
		startActivity(new Intent(this, UserCenterActivity.class));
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
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the static bundle so that onCreate can restore it if the process is recreated and
		// the field is null.
		outState.putBundle("userinfo", bundle);
	}

	@Override
	protected void onDestroy() {
		SPPopupWarn.dismissSPLoadingDialog();
		super.onDestroy();
	}
}
