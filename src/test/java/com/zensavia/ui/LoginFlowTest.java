/*
 * Robolectric tests of the SDK's login flows: password login, the remembered-user notice screen,
 * expired tokens, the remembered-account list, logout followed by login again, and guest login.
 * Each test runs after LoginScreens' setup, which clears static state, starts the server and
 * records every game callback in heard. Assertions read those callbacks in order through heard(n),
 * the stored current user through current(), stored accounts through remembered(), and server
 * accounts through Users. loggedIn already uses up heard entry 1, so tests that start with it
 * check from heard(2) on.
 */
package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.zensavia.bean.UserBean;
import com.zensavia.bean.UserNowBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.httphelper.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.Users;
import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest extends LoginScreens {

	@Test
	public void passwordLoginRefusesAnEmptyOrWrongPasswordAndStoresTheUserOnTheRightOne() throws Exception {
		// The server keeps the password in the form HttpHelper.executePass gives for "pass1234".
		Users.User u = Users.create("player01", HttpHelper.getInstance().executePass("pass1234"), 1);
		Activity a = login();
		click(a, "u9gc_btn_login");
		// Empty fields are refused locally with a toast and no callback, so the wrong password
		// below is heard(1).
		assertTrue(toast("帐号或密码不能为空！"));

		type(a, "u9gc_et_Login_account", "player01");
		type(a, "u9gc_et_login_password", "wrong999");
		click(a, "u9gc_btn_login");
		assertEquals("fail 密码错误", heard(1));

		type(a, "u9gc_et_login_password", "pass1234");
		click(a, "u9gc_btn_login");
		String said = heard(2);
		assertEquals("ok " + u.token + " " + u.id, said);
		UserNowBean now = current();
		assertEquals("player01", now.getUserName());
		assertEquals(u.token, now.getToken());
		// The test never sets remember, so remember is on by default after a password login.
		assertTrue(now.isRemember());
		assertEquals(View.VISIBLE, view(a, "ll_login_in_animation").getVisibility());
	}

	@Test
	public void noticeScreenLogsARememberedUserInByItselfOrSwitchesAccount() throws Exception {
		Users.User u = loggedIn("player02");
		Activity notice = login();
		assertEquals(LoginNoticeActivity.class, notice.getClass());
		assertEquals(" player02 !", text(notice, "u9gc_tx_login_notice_username"));
		// Lets the notice screen's delayed auto-login run; a second pass then lets the screen
		// close.
		pass(2000);
		String said = heard(2);
		assertEquals("ok " + u.token + " " + u.id, said);
		pass(2000);
		assertTrue(notice.isFinishing());

		String token = u.token;
		notice = login();
		click(notice, "u9gc_btn_quick_in_sure");
		assertTrue(toast("切换账号成功"));
		assertEquals(LoginActivity.class, next(notice).getClass());
		pass(2000);
		// Two seconds after the switch the list still holds only the two earlier callbacks, so the
		// switch produced no further callback.
		assertEquals(2, heard.size());
		assertEquals("", current().getToken());
		assertEquals("", remembered().get(0).getToken());
		// The old token is cleared locally and is also unknown to the server afterwards.
		assertNull(Users.byToken(token));
	}

	@Test
	public void anExpiredTokenGets322OnTheNoticeAndTheLoginScreen() throws Exception {
		Users.User u = loggedIn("player03");
		// An expiry of 0 is long past, so the server refuses the stored token on both screens.
		u.expiry = 0;
		Activity notice = login();
		pass(2000);
		assertEquals("fail 登录已过期，请重新登录", heard(2));

		Activity a = next(notice);
		EditText password = view(a, "u9gc_et_login_password");
		// The "******" hint shows the login screen still holds the stored password, so the login
		// tap reuses that expired login.
		assertEquals("******", password.getHint().toString());
		click(a, "u9gc_btn_login");
		assertEquals("fail 登录已过期，请重新登录", heard(3));
	}

	@Test
	public void aRememberedAccountIsChosenFromTheListOrDeleted() throws Exception {
		Users.User older = Users.create("player04", HttpHelper.getInstance().executePass("pass1234"), 1);
		Users.User newer = Users.create("player05", HttpHelper.getInstance().executePass("pass5678"), 1);
		// lastLogin "2000" is later than "1000", and the screen fills in player05, the later of
		// the two.
		remember(older, "1000");
		remember(newer, "2000");
		Activity a = login();
		assertEquals("player05", text(a, "u9gc_et_Login_account"));

		click(a, "u9gc_btn_choose_account");
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Deleting row 1 removes player05, as the checks below show.
		list.getAdapter().getView(1, null, list)
				.findViewById(ViewUtil.getId(a, "u9gc_delete_remember_account", "id")).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getWindow().findViewById(ViewUtil.getId(a, "ll_sp_alert_right_btn", "id")).performClick();
		assertEquals(1, remembered().size());
		assertEquals("player04", remembered().get(0).getUserName());

		// After the deletion row 0 is player04. Clicking it fills the name and a masked password,
		// and the stored password is what the login tap sends.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals("player04", text(a, "u9gc_et_Login_account"));
		assertEquals("******", text(a, "u9gc_et_login_password"));
		click(a, "u9gc_btn_login");
		String said = heard(1);
		assertEquals("ok " + older.token + " " + older.id, said);
	}

	/**
	 * Writes the row a remembered login would leave, with the server's stored password form in
	 * SpareStr01.
	 */
	private static void remember(Users.User u, String lastLogin) throws Exception {
		UserBean b = new UserBean();
		b.setUserId(u.id);
		b.setUserName(u.name);
		b.setIsBind(1);
		b.setRemember(true);
		b.setSpareStr01(u.password);
		b.setLastLoginTime(lastLogin);
		SQLiteEasyHelper.getInstance().insertEDB(b);
	}

	@Test
	public void logoutClearsTheTokenThenTheStartScreenLogsTheRememberedUserBackIn() throws Exception {
		Users.User u = loggedIn("player06");
		// The token before logout, checked below to be unknown to the server afterwards.
		String token = u.token;
		ZENSAVIA.getInstance().ZENSAVIALogout();
		assertTrue(toast("注销成功"));
		assertEquals("logout", heard(2));
		assertEquals("", current().getToken());
		assertEquals("", remembered().get(0).getToken());
		assertNull(Users.byToken(token));

		// With the token cleared, the next login opens the start screen instead of the notice
		// screen.
		Activity start = login();
		assertEquals(StartActivity.class, start.getClass());
		click(start, "ll_start_quick_visit_in");
		// The quick-visit tap logs in again, and the callback must carry the token the server now
		// holds for u.
		String said = heard(3);
		assertEquals("ok " + u.token + " " + u.id, said);
		assertEquals(u.token, current().getToken());
		Activity banner = next(start);
		assertEquals(" player06 !", text(banner, "tv_loginnotice_title_username"));
		pass(2000);
		assertTrue(banner.isFinishing());
	}

	@Test
	public void guestLoginShowsTheGuestScreenForItsCountdownThenLogsIn() throws Exception {
		Activity a = login();
		click(a, "u9gc_btn_login_tourists");
		final Activity guest = next(a);
		assertEquals(QuickVisitInActivity.class, guest.getClass());
		// The button text counts down; the test waits for "（1）" and checks that the screen is
		// still open before the login callback arrives.
		assertTrue(Settle.until(() -> text(guest, "btn_quick_in_sure").contains("（1）")));
		assertFalse(guest.isFinishing());

		String said = heard(1);
		UserNowBean now = current();
		assertEquals("ok " + now.getToken() + " " + now.getUserId(), said);
		assertTrue(now.isIMEILogin());
		assertEquals("游客", now.getUserName());
		// The guest login stores the same expiry in the current-user row and the remembered row.
		assertEquals(now.getExpiry(), remembered().get(0).getExpiry());
		assertTrue(guest.isFinishing());
	}
}
