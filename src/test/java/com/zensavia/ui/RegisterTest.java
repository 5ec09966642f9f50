/*
 * Robolectric tests of registering from the login screen, by account name and by phone with a
 * verification code. No user logs in first, so heard(1) is the registration's own login callback.
 */
package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zensavia.bean.UserNowBean;
import com.zensavia.httphelper.HttpHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.Users;
import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends LoginScreens {

	private Activity openRegister() throws Exception {
		Activity a = login();
		click(a, "u9gc_btn_login_register");
		return next(a);
	}

	@Test
	public void registerByNameLogsTheNewUserInAndStoresIt() throws Exception {
		Activity r = openRegister();
		// Chooses the name form before typing; the phone test keeps the screen's first form.
		click(r, "btn_register_selnormal");
		type(r, "et_register_account", "tester01");
		type(r, "et_register_password", "pass1234");
		click(r, "btn_register_sure");

		String said = heard(1);
		Users.User u = Users.byName("tester01");
		assertEquals("ok " + u.token + " " + u.id, said);
		UserNowBean now = current();
		assertEquals("tester01", now.getUserName());
		// The stored password is the executePass form of the typed password, not the plain text.
		assertEquals(HttpHelper.getInstance().executePass("pass1234"), now.getSpareStr01());
		assertTrue(now.isRemember());
		assertTrue(r.isFinishing());
	}

	@Test
	public void registerByPhoneTakesOnlyTheLoggedCode() throws Exception {
		final String phone = "13800138000";
		Activity r = openRegister();
		type(r, "et_register_account", phone);
		click(r, "btn_register_check_code");
		// Waits until the server has recorded a "reg" code for this phone, then for the button's
		// countdown text.
		assertTrue(Settle.until(() -> Users.sentCode("reg", phone) != null));
		assertTrue(Settle.until(() -> text(r, "btn_register_check_code").startsWith("稍候(")));

		type(r, "et_register_password", "pass1234");
		// "12345" is not the code that was sent, so the first submit fails with this message.
		type(r, "et_register_check_code", "12345");
		click(r, "btn_register_sure");
		assertEquals("fail 验证码错误或已失效", heard(1));

		// Types the code that the server recorded, which completes the registration.
		type(r, "et_register_check_code", Users.sentCode("reg", phone));
		click(r, "btn_register_sure");
		String said = heard(2);
		Users.User u = Users.byName(phone);
		assertEquals("ok " + u.token + " " + u.id, said);
		assertEquals(phone, current().getUserName());
	}
}
