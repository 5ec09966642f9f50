/*
 * Drives the game SDK's user-center flows under Robolectric against the stub server: opening the
 * center, viewing account info, changing the password, binding and unbinding a phone, and a guest
 * binding a name and password. Each test gets a logged-in user from helpers inherited from
 * LoginScreens, then moves between screens by clicking view ids and taking the next started
 * activity. It checks both the screen's text and the server's Users.User record. Server answers
 * arrive later on the main looper, so checks that depend on them wait with Settle.until.
 */
package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.sp.util.commonutils.ETextView;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.httphelper.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.Users;
import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest extends LoginScreens {

	/** The game's user-center call, as the logged-in user. */
	static Activity userCenter(Activity main) throws Exception {
		// Only works after a login; without one the same call opens the login screen instead, as
		// the first test shows.
		ZENSAVIA.getInstance().ZENSAVIAUserCenter();
		return next(main);
	}

	private Activity userInfo() throws Exception {
		// Relies on the inherited main activity, and on a logged-in user, because it goes through
		// the user center.
		Activity center = userCenter(main);
		click(center, "u9gc_btn_user_info");
		return next(center);
	}

	private static String error(Activity a, String id) {
		// getError is null when the field shows no error, and String.valueOf turns that into the
		// text "null", so a failing comparison reports a value instead of throwing.
		return String.valueOf(((TextView) view(a, id)).getError());
	}

	@Test
	public void userCenterNeedsALoginAndShowsTheVersion() throws Exception {
		// Before any login the call answers with a toast and opens the login activity rather than
		// the center.
		ZENSAVIA.getInstance().ZENSAVIAUserCenter();
		assertEquals("您还未登录账户，请先登录！", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class, next(main).getClass());

		loggedIn("center01");
		Activity center = userCenter(main);
		assertEquals(UserCenterActivity.class, center.getClass());
		assertEquals("v1.0.0", text(center, "u9gc_tv_title_version_name"));
	}

	@Test
	public void userInfoShowsTheServersAccount() throws Exception {
		// The phone number is put on the server's record after login, so the info screen can only
		// show it if it reads the account from the server.
		loggedIn("info01").phone = "13900000001";
		Activity info = userInfo();
		assertEquals("info01", text(info, "u9gc_tx_user_info_account"));
		assertEquals("13900000001", text(info, "u9gc_tx_user_info_phone_num"));
		assertEquals("修改密码", text(info, "u9gc_btn_user_info_bindaccount_or_modifypwd"));
		assertEquals("更绑手机", text(info, "u9gc_btn_user_info_bindphonenum_or_modifybindphonenum"));

		// the system ends the process behind the screen and later recreates it from its saved state
		Bundle saved = new Bundle();
		// A second instance built from the same intent saves its state into saved and is
		// destroyed, as the system does before ending the process.
		Robolectric.buildActivity(UserInfoActivity.class, info.getIntent()).setup().saveInstanceState(saved).destroy();
		// Clearing the static bundle plays the lost process: the recreated screen has to restore
		// account and phone from the saved Bundle alone.
		UserInfoActivity.bundle = null;
		Activity again = Robolectric.buildActivity(UserInfoActivity.class, info.getIntent()).setup(saved).get();
		assertEquals("info01", text(again, "u9gc_tx_user_info_account"));
		assertEquals("13900000001", text(again, "u9gc_tx_user_info_phone_num"));
	}

	@Test
	public void modifyPasswordChecksTheOldOneOnTheServer() throws Exception {
		Users.User u = loggedIn("modify01");
		Activity info = userInfo();
		click(info, "u9gc_btn_user_info_bindaccount_or_modifypwd");
		Activity modify = next(info);
		// New and confirm passwords differ here, so the error lands on the confirm field; the
		// wrong old password is not what gets reported yet.
		type(modify, "u9gc_et_old_pwd", "wrong999");
		type(modify, "u9gc_et_new_pwd", "newpass1");
		type(modify, "u9gc_et_confirm_new_pwd", "newpass2");
		click(modify, "u9gc_btn_modify_pwd");
		assertEquals("两次密码不一致，请检查后重新输入", error(modify, "u9gc_et_confirm_new_pwd"));

		// With matching new passwords the wrong old one is checked and rejected with a toast.
		type(modify, "u9gc_et_confirm_new_pwd", "newpass1");
		click(modify, "u9gc_btn_modify_pwd");
		assertTrue(toast("原密码错误"));

		type(modify, "u9gc_et_old_pwd", "pass1234");
		click(modify, "u9gc_btn_modify_pwd");
		assertEquals(UserCenterActivity.class, next(modify).getClass());
		// The server keeps the password in the form executePass produces, and the local account
		// record holds the same value in its spare field.
		assertEquals(HttpHelper.getInstance().executePass("newpass1"), u.password);
		assertEquals(u.password, current().getSpareStr01());
	}

	@Test
	public void bindPhoneWithACodeThenLogsOut() throws Exception {
		Users.User u = loggedIn("phone01");
		ZENSAVIA.getInstance().ZENSAVIABindPhone();
		Activity bind = next(main);
		type(bind, "u9gc_et_bind_mobile_phone_num", "13900000002");
		// Submitting before any code was asked for fails on the code field.
		click(bind, "u9gc_btn_bind__mobile_phone_submit_check");
		assertEquals("验证码不正确!", error(bind, "u9gc_et_bind_mobile_phone_check_code"));

		click(bind, "u9gc_btn_bind_mobile_phone_get_check_code");
		// The button turns into a countdown ending in the seconds character once the code request
		// has gone out; waiting for it lets the server issue the code.
		assertTrue(Settle.until(() -> text(bind, "u9gc_btn_bind_mobile_phone_get_check_code").endsWith("秒")));
		type(bind, "u9gc_et_bind_mobile_phone_check_code", Users.newCode("bindphone", "13900000002")); // the SMS
		click(bind, "u9gc_btn_bind__mobile_phone_submit_check");
		// A successful bind ends the session, so the game hears logout as well as bindPhone.
		assertTrue(Settle.until(() -> heard.contains("logout")));
		assertTrue(heard.contains("bindPhone"));
		assertEquals("13900000002", u.phone);
		assertEquals("13900000002", current().getPhoneNumber());
	}

	@Test
	public void unbindPhoneForgetsTheNumber() throws Exception {
		Users.User u = loggedIn("phone02");
		u.phone = "13900000003";
		ZENSAVIA.getInstance().ZENSAVIABindPhone();
		Activity unbind = next(main);
		// ETextView wraps an edit field, so the error is read from its inner edit text and the
		// code is set on the wrapper.
		ETextView code = view(unbind, "u9gc_et_unbind_mobile_phone_check_code");
		click(unbind, "u9gc_btn_unbind__mobile_phone_submit_check");
		assertEquals("请输入验证码", String.valueOf(code.getEdit().getError()));

		click(unbind, "u9gc_btn_unbind_mobile_phone_get_check_code");
		assertTrue(Settle.until(() -> text(unbind, "u9gc_btn_unbind_mobile_phone_get_check_code").endsWith("秒")));
		code.setText(Users.newCode("unbindphone", "13900000003"));
		click(unbind, "u9gc_btn_unbind__mobile_phone_submit_check");
		// Unbinding leads on to the bind screen and leaves an empty number on both the server
		// record and the local account.
		assertEquals(BindMobilePhoneActivity.class, next(unbind).getClass());
		assertEquals("", u.phone);
		assertEquals("", current().getPhoneNumber());
	}

	@Test
	public void aGuestBindsAUserNameAndPassword() throws Exception {
		Activity login = login();
		click(login, "u9gc_btn_login_tourists");
		Activity guest = next(login);
		// Waits until the guest screen's confirm button shows the counter text before the guest
		// account is used.
		Settle.until(() -> text(guest, "btn_quick_in_sure").contains("（1）"));
		heard(1);
		Activity info = userInfo();
		// For a guest the info screen offers binding an account in place of changing the password.
		assertEquals("绑定账号", text(info, "u9gc_btn_user_info_bindaccount_or_modifypwd"));
		click(info, "u9gc_btn_user_info_bindaccount_or_modifypwd");
		Activity bind = next(info);
		type(bind, "u9gc_et_bind_account_username", "guest001");
		type(bind, "u9gc_et_bind_account_pwd", "pass1234");
		type(bind, "u9gc_et_bind_account_pwd_confirm", "pass1234");
		click(bind, "u9gc_btn_bind__submit_account");
		assertTrue(Settle.until(() -> ShadowToast.showedToast("绑定账号成功!请重新登录")));
		assertTrue(Settle.until(() -> heard.contains("logout")));
		assertTrue(heard.contains("bindUser"));
		Users.User u = Users.byName("guest001");
		// Binding keeps the guest's user id: the record found by the new name carries the current
		// local account's id.
		assertEquals(current().getUserId(), u.id);
		assertEquals(HttpHelper.getInstance().executePass("pass1234"), u.password);
	}
}
