/*
 * Acts as the engine against UnityPlayerActivity: each test calls a do_ method, drives the screens
 * it opens and reads the messages logged under the UnityPlayer tag. sent picks out one handler's
 * lines and strips the call wrapper, leaving just the argument. next waits for the activity an
 * earlier one started and builds it from that intent, so login and payment screens can be walked
 * in order. Settle.until polls wherever a result is not there at once, such as the server's login
 * answers.
 */
package com.ixdedex.tkpd.cn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.util.commonutils.ViewUtil;
import com.zensavia.httphelper.HttpHelper;
import com.zensavia.utils.ControlButtonClick;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;
import stubserver.Users;
import testutil.Settle;

/** Unity's side: it calls the activity's do_* methods and reads what UnitySendMessage gets (the stand-in logs it). */
@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
	private UnityPlayerActivity unity;

	@Before
	public void launch() throws Exception {
		Settle.freshStatics();
		StubServer.start(0);
		unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
	}

	/** The messages Unity's U9SDKManager got for this handler, in order. */
	private static List<String> sent(String handler) {
		List<String> messages = new ArrayList<>();
		// A line reads "UnitySendMessage U9SDKManager." plus handler, "(", the argument and ")";
		// for OnUserCenterCallback(onLogout) the substring keeps onLogout, dropping the head and
		// the final parenthesis.
		String head = "UnitySendMessage U9SDKManager." + handler + "(";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
			if (item.msg.startsWith(head)) messages.add(item.msg.substring(head.length(), item.msg.length() - 1));
		}
		return messages;
	}

	private static Activity next(final Activity from) throws Exception {
		// peek waits without consuming; getNextStartedActivity then removes the intent, so the
		// following call sees the next start.
		assertTrue(Settle.until(() -> shadowOf(from).peekNextStartedActivity() != null));
		Intent i = shadowOf(from).getNextStartedActivity();
		@SuppressWarnings("unchecked")
		Class<Activity> c = (Class<Activity>) Class.forName(i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static void logIn(Activity login, String name, String password) {
		((TextView) login.findViewById(ViewUtil.getId(login, "u9gc_et_Login_account", "id"))).setText(name);
		((TextView) login.findViewById(ViewUtil.getId(login, "u9gc_et_login_password", "id"))).setText(password);
		ControlButtonClick.isCanClick = true;
		login.findViewById(ViewUtil.getId(login, "u9gc_btn_login", "id")).performClick();
	}

	/** do_Login and a good login on the screen; returns the user. */
	private Users.User loggedIn(String name) throws Exception {
		// The account is stored with executePass applied to the password, while the screen is
		// typed the plain text.
		final Users.User u = Users.create(name, HttpHelper.getInstance().executePass("pass1234"), 1);
		unity.do_Login();
		logIn(next(unity), name, "pass1234");
		assertTrue(Settle.until(() -> sent("OnLoginCallback").contains("SUCCESS&" + u.token + "&" + u.id)));
		return u;
	}

	@Test
	public void launchSendsTheChannelsAndTheUuidToUnity() {
		assertEquals(Arrays.asList("u9demo&u9demo_01&android"), sent("OnInitCallback"));
		// A UUID in its 36-character text form of lowercase hex digits and dashes.
		assertTrue(sent("OnGetUUIDCallback").get(0).matches("[0-9a-f-]{36}"));
	}

	@Test
	public void loginSendsTheFailureMessageOrSuccessWithTokenAndUid() throws Exception {
		final Users.User u = Users.create("unity01", HttpHelper.getInstance().executePass("pass1234"), 1);
		unity.do_Login();
		Activity login = next(unity);
		logIn(login, "unity01", "wrong999");
		// After the failure the same login activity is typed into again for the second attempt.
		assertTrue(Settle.until(() -> sent("OnLoginCallback").contains("onFailure : 密码错误")));
		logIn(login, "unity01", "pass1234");
		assertTrue(Settle.until(() -> sent("OnLoginCallback").contains("SUCCESS&" + u.token + "&" + u.id)));
	}

	@Test
	public void payWithUnpaidBillingSendsOneFailure() throws Exception {
		loggedIn("unity02");
		unity.do_Pay();
		Activity list = next(unity);
		final ListView channels = (ListView) list.findViewById(ViewUtil.getId(list, "list_recharge_channel", "id"));
		// The channel list fills in later, so the test waits for at least one row before clicking
		// the first.
		assertTrue(Settle.until(() -> channels.getCount() > 0));
		shadowOf(channels).performItemClick(0);
		Activity page = next(list);
		// Once the payment page has been run in the web view, exactly one pay message, onFailure,
		// must have arrived.
		Settle.browse((WebView) page.findViewById(ViewUtil.getId(page, "u9gc_pay_channel_webview", "id")));
		assertEquals(Arrays.asList("onFailure"), sent("OnPayCallback"));
	}

	@Test
	public void logoutSendsOnLogout() throws Exception {
		loggedIn("unity03");
		unity.do_Logout();
		// equals, not contains, so exactly one user-center message, onLogout, is allowed after
		// logout.
		assertTrue(Settle.until(() -> sent("OnUserCenterCallback").equals(Arrays.asList("onLogout"))));
	}

	@Test
	public void shareTextOpensAChooserWithTheText() {
		unity.do_ShareText("分享", "来玩吧");
		// The started intent is a chooser titled with the first argument, wrapping an intent that
		// carries the second argument as plain text.
		Intent chooser = shadowOf(unity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("分享", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("来玩吧", send.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("text/plain", send.getType());
	}

	@Test
	public void shareImageSendsTheImageAsTheStream() {
		unity.do_ShareImage("分享", "content://com.ixdedex.tkpd.cn/shots/1.png");
		Intent send = shadowOf(unity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/*", send.getType());
		assertEquals(Uri.parse("content://com.ixdedex.tkpd.cn/shots/1.png"), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}
}
