/*
 * Runs the password reset end to end against StubServer: an account with a phone is created, the
 * find-password screen is opened from the login screen, an SMS code is requested and read from the
 * server's console output, a wrong code and then the right one are submitted, and the old and new
 * passwords are tried on the login screen the reset opens. click and heard come from
 * ThirdPartyLoginTest, and heard is static, so setUp clears it along with resetting statics and
 * starting the server.
 */
package com.zensavia.ui;

import static com.zensavia.ui.ThirdPartyLoginTest.click;
import static com.zensavia.ui.ThirdPartyLoginTest.heard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.sp.util.commonutils.ViewUtil;
import com.zensavia.httphelper.HttpHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stubserver.StubServer;
import stubserver.Users;
import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest {

	@Before
	public void setUp() throws Exception {
		Settle.freshStatics();
		StubServer.start(0);
		heard.clear();
	}

	private static void type(Activity a, String id, String text) {
		((TextView) a.findViewById(ViewUtil.getId(a, id, "id"))).setText(text);
	}

	private static boolean toast(String text) throws Exception {
		return Settle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theLoggedCodeResetsThePasswordAndAWrongCodeGetsTheServersMessage() throws Exception {
		Users.create("finder01", HttpHelper.getInstance().executePass("oldpass1"), 1).phone = "13912345678";
		LoginActivity login = ThirdPartyLoginTest.openLogin();
		click(login, "u9gc_btn_login_find_password");
		final FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class,
				shadowOf(login).getNextStartedActivity()).setup().get();
		type(find, "u9gc_et_find_pwd_username", "finder01");
		type(find, "u9gc_et_find_pwd_phone_num", "13912345678");

		// the stand-in server logs the SMS code instead of sending it
		final ByteArrayOutputStream log = new ByteArrayOutputStream();
		// System.out is swapped only around the request and restored in finally, so a failed wait
		// cannot leave output captured for later tests.
		PrintStream out = System.out;
		System.setOut(new PrintStream(log, true, "UTF-8"));
		try {
			click(find, "u9gc_btn_find_pwd_get_check_code");
			// This wait is not asserted; the matcher below fails the test if the line never came.
			Settle.until(() -> log.toString("UTF-8").contains("(findpwd)"));
		} finally {
			System.setOut(out);
		}
		// Group 1 captures the digits after the phone and tag; for "SMS code for 13912345678
		// (findpwd): 4821" it gives 4821.
		Matcher code = Pattern.compile("SMS code for 13912345678 \\(findpwd\\): (\\d+)").matcher(log.toString("UTF-8"));
		assertTrue(code.find());

		// A one-digit code goes in first and must get the server's invalid-code toast; the new
		// password stays filled for the second submit.
		type(find, "u9gc_et_find_pwd_check_code", "1");
		type(find, "u9gc_et_reset_pwd", "newpass1");
		click(find, "u9gc_btn_reset_pwd_submit");
		assertTrue(toast("验证码错误或已失效"));
		type(find, "u9gc_et_find_pwd_check_code", code.group(1));
		click(find, "u9gc_btn_reset_pwd_submit");
		assertTrue(toast("重置密码成功"));

		// A successful reset starts the login screen, which is built from that intent.
		login = Robolectric.buildActivity(LoginActivity.class, shadowOf(find).getNextStartedActivity()).setup().get();
		type(login, "u9gc_et_Login_account", "finder01");
		type(login, "u9gc_et_login_password", "oldpass1");
		click(login, "u9gc_btn_login");
		// heard fills with "fail" then "ok" entries; waiting for two entries makes sure the second
		// login's answer has arrived.
		assertTrue(Settle.until(() -> !heard.isEmpty()));
		assertEquals("fail 密码错误", heard.get(0));
		type(login, "u9gc_et_login_password", "newpass1");
		click(login, "u9gc_btn_login");
		assertTrue(Settle.until(() -> heard.size() == 2));
		assertEquals("ok " + Users.byName("finder01").id, heard.get(1));
	}
}
