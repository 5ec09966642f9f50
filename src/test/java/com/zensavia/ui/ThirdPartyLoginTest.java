/*
 * Robolectric tests of QQ, Weibo (the sina button), WeChat and Facebook login, run without the
 * LoginScreens base. A static heard list, cleared before each test, records "ok <uid>" or "fail
 * <message>" from the game's login listener. openLogin needs an empty user store so that the login
 * screen opens, and RegisterAgreementTest reuses it together with click. Web logins are driven by
 * Settle.browse on the third-party page, and the okUrl and failedUrl tests load those urls from
 * ThirdPartyLoginActivity.bundle directly.
 */
package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.facebook.login.LoginManager;
import com.ixdedex.rxxsc.dragon.wxapi.WXEntryActivity;
import com.lorlevia.MainActivity;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.zensavia.bean.UserNowBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.listener.U9GCAllListener;
import com.zensavia.utils.ControlButtonClick;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.Users;
import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {
	/** What the game's login listener heard: "ok <uid>" or "fail <message>". */
	static final List<String> heard = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		Settle.freshStatics();
		StubServer.start(0);
		heard.clear();
	}

	/** The game inits the SDK and calls its login; no user is stored, so the login screen opens. */
	static LoginActivity openLogin() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ZENSAVIA.getInstance().ZENSAVIALogin(new U9GCAllListener.U9GCOnLoginListener() {
			@Override
			public void onSuccess(String token, String uid) {
				heard.add("ok " + uid);
			}

			@Override
			public void onFailure(String info) {
				heard.add("fail " + info);
			}
		});
		// Takes the started intent without waiting, so the login call must have started the screen
		// by the time it returns.
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** A user's tap, after the SDK's repeat-click pause. */
	static void click(Activity a, String id) {
		ControlButtonClick.isCanClick = true;
		a.findViewById(ViewUtil.getId(a, id, "id")).performClick();
	}

	static UserNowBean current() throws Exception {
		List<?> rows = SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null);
		// Returns null when no row is stored; otherwise it returns the first row.
		return rows == null ? null : (UserNowBean) rows.get(0);
	}

	private static WebView webView(ThirdPartyLoginActivity page) {
		return (WebView) page.findViewById(ViewUtil.getId(page, "u9gc_web_third_account_login", "id"));
	}

	private ThirdPartyLoginActivity openPage(String button) throws Exception {
		final LoginActivity login = openLogin();
		click(login, button);
		// peek leaves the intent in place, so the getNextStartedActivity call below still receives
		// it.
		Settle.until(() -> shadowOf(login).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(ThirdPartyLoginActivity.class, shadowOf(login).getNextStartedActivity())
				.setup().get();
	}

	@Test
	public void qqLoginThroughThePageSavesTheThirdPartyUserAndTellsTheGame() throws Exception {
		Settle.browse(webView(openPage("u9gc_btn_login_third_qq")));

		assertTrue(Settle.until(() -> !heard.isEmpty()));
		UserNowBean now = current();
		assertEquals("ok " + now.getUserId(), heard.get(0));
		assertEquals("qq", now.getThirdPartName());
		assertTrue(now.isThirdLogin());
		assertEquals("QQ玩家", now.getNickname());
		assertEquals(Users.byThird("qq", "qq-demo-user").token, now.getToken());
		// No log line may contain the saved token.
		for (ShadowLog.LogItem line : ShadowLog.getLogs()) {
			assertFalse(line.msg, line.msg.contains(now.getToken()));
		}
	}

	@Test
	public void okUrlValuesAreReadWholeAndDecoded() throws Exception {
		WebView view = webView(openPage("u9gc_btn_login_third_qq"));
		// The t value keeps its '=' because values are read whole. u2 is form-decoded, with %25
		// becoming '%', '+' becoming a space and the UTF-8 escapes becoming the nickname.
		// id=900001 becomes the uid in the callback.
		view.loadUrl(ThirdPartyLoginActivity.bundle.getString("okUrl")
				+ "?n=0&id=900001&t=dG9rZW4=&l=1798133366&u=qq_900001&u2=100%25+%E7%8E%A9%E5%AE%B6&b=0");
		Settle.browse(view);

		assertTrue(Settle.until(() -> !heard.isEmpty()));
		assertEquals("ok 900001", heard.get(0));
		assertEquals("dG9rZW4=", current().getToken());
		assertEquals("100% 玩家", current().getNickname());
	}

	@Test
	public void okUrlLackingAFieldTellsTheGameTheLoginFailed() throws Exception {
		WebView view = webView(openPage("u9gc_btn_login_third_qq"));
		// Unlike the full query above, this one has no u2 or b, so the login fails and no user is
		// saved.
		view.loadUrl(ThirdPartyLoginActivity.bundle.getString("okUrl") + "?n=0&id=900002&t=abc&l=1798133366&u=qq_900002");
		Settle.browse(view);

		assertTrue(Settle.until(() -> !heard.isEmpty()));
		assertEquals("fail 登录失败，请重试！", heard.get(0));
		assertNull(current());
	}

	@Test
	public void pageEndingOnTheFailUrlTellsTheGameAndSavesNothing() throws Exception {
		WebView view = webView(openPage("u9gc_btn_login_third_sina"));
		view.loadUrl(ThirdPartyLoginActivity.bundle.getString("failedUrl"));
		Settle.browse(view);

		assertTrue(Settle.until(() -> !heard.isEmpty()));
		assertEquals("fail 登录失败，请重试！", heard.get(0));
		assertNull(current());
	}

	@Test
	public void boundAccountRefreshSavesTheServersProfileAsTheCurrentUser() throws Exception {
		// a Weibo account that the user bound to a name and a phone earlier
		Users.User u = Users.byThird("weibo", "weibo-demo-user");
		// The server may not know this Weibo account yet, so it is created and linked to its
		// third-party id, which lets the page's login find it.
		if (u == null) {
			u = Users.create("", "", 0);
			u.third = "weibo";
			u.thirdId = "weibo-demo-user";
		}
		u.name = "wbbound01";
		u.phone = "13700000001";
		u.bound = 1;

		Settle.browse(webView(openPage("u9gc_btn_login_third_sina")));

		assertTrue(Settle.until(() -> !heard.isEmpty()));
		// The bound profile is saved after the login callback, so the phone is polled for
		// separately.
		assertTrue(Settle.until(() -> "13700000001".equals(current().getPhoneNumber())));
		assertEquals("wbbound01", current().getUserName());
	}

	@Test
	public void weChatAnswerFinishesTheLoginThroughTheServer() throws Exception {
		LoginActivity login = openLogin();
		click(login, "u9gc_btn_login_third_wx");
		// The WeChat button finishes the login screen and starts the WeChat entry screen, which
		// receives the answer.
		assertTrue(login.isFinishing());

		Intent fromWeChat = shadowOf(login).getNextStartedActivity();
		assertEquals(WXEntryActivity.class.getName(), fromWeChat.getComponent().getClassName());
		// Building the entry screen from that intent is what finishes the login through the
		// server.
		Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup();

		assertTrue(Settle.until(() -> !heard.isEmpty()));
		UserNowBean now = current();
		assertEquals("ok " + now.getUserId(), heard.get(0));
		assertEquals("wx", now.getThirdPartName());
		assertTrue(now.isThirdLogin());
	}

	@Test
	public void facebookLoginIsBridgedToAnSdkAccount() throws Exception {
		click(openLogin(), "u9gc_btn_login_third_facebook");

		assertTrue(Settle.until(() -> !heard.isEmpty()));
		UserNowBean now = current();
		// The Facebook user id is looked up as a third-party id on the server, which holds an SDK
		// account for it.
		Users.User account = Users.byThird("facebook", LoginManager.USER_ID);
		assertEquals("ok " + account.id, heard.get(0));
		assertEquals(account.token, now.getToken());
		assertTrue(now.isThirdLogin());
	}
}
