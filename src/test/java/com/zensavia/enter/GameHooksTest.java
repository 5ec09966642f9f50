/*
 * Checks ZENSAVIA's game-facing calls, using the login helpers, the heard list and the main
 * activity inherited from LoginScreens. Role creation must log the logged-in user's id under the
 * ChannelStatistics tag. A second ZENSAVIALogin after a login without remember must open
 * LoginActivity. Game update must start a view intent only when an update URL property is set.
 * Quit must answer onSuccess with 0 at once.
 */
package com.zensavia.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zensavia.bean.RoleInfoBean;
import com.zensavia.httphelper.HttpHelper;
import com.zensavia.listener.U9GCAllListener;
import com.zensavia.ui.LoginActivity;
import com.zensavia.ui.LoginScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubserver.Users;
import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class GameHooksTest extends LoginScreens {

	@After
	public void noUpdate() {
		// The update URL comes from a system property; clearing it after each test keeps the
		// no-update half of the update test independent of test order.
		System.clearProperty("channelstatistics.updateUrl");
	}

	@Test
	public void createRoleReportsTheLoggedInUsersId() throws Exception {
		Users.User u = loggedIn("roleplayer01");
		ZENSAVIA.getInstance().U9GCCreateRole(new RoleInfoBean("s1", "r1", "勇者"));
		boolean reported = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelStatistics")) {
			// With |= any single line is enough, but it must equal the whole text, role name
			// included.
			reported |= item.msg.equals("createRole userId=" + u.id + " serverId=s1 roleId=r1 roleName=勇者");
		}
		assertTrue(reported);
	}

	@Test
	public void loginAgainAfterALoginWithoutRememberOpensTheLoginScreen() throws Exception {
		final Users.User u = Users.create("roleplayer02", HttpHelper.getInstance().executePass("pass1234"), 1);
		Activity a = login();
		type(a, "u9gc_et_Login_account", "roleplayer02");
		type(a, "u9gc_et_login_password", "pass1234");
		view(a, "btn_rember_agreement_check_ok").performClick(); // 记住密码 off
		click(a, "u9gc_btn_login");
		assertTrue(Settle.until(() -> heard.contains("ok " + u.token + " " + u.id)));

		// The listener does nothing; only the activity the call starts is checked.
		ZENSAVIA.getInstance().ZENSAVIALogin(new U9GCAllListener.U9GCOnLoginListener() {
			@Override
			public void onSuccess(String token, String uid) {
			}

			@Override
			public void onFailure(String msg) {
			}
		});
		Intent started = shadowOf(main).getNextStartedActivity();
		// The ternary turns "nothing started" into a null mismatch instead of a
		// NullPointerException.
		assertEquals(LoginActivity.class.getName(), started == null ? null : started.getComponent().getClassName());
	}

	@Test
	public void gameUpdateOpensTheDownloadUrlOnlyWhenThereIsAnUpdate() throws Exception {
		ZENSAVIA.getInstance().U9GCGameUpdate();
		Settle.settle();
		// Without the property, nothing is started.
		assertNull(shadowOf(main).getNextStartedActivity());

		System.setProperty("channelstatistics.updateUrl", "http://dl.example/game.apk");
		ZENSAVIA.getInstance().U9GCGameUpdate();
		Settle.settle();
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://dl.example/game.apk", view.getDataString());
	}

	@Test
	public void gameQuitConfirmsWithZero() {
		ZENSAVIA.getInstance().U9GCGameQuit(main, new U9GCAllListener.U9GCGameQuitListener() {
			@Override
			public void onCancel() {
				heard.add("cancel");
			}

			@Override
			public void onSuccess(int result) {
				heard.add("quit " + result);
			}
		});
		// The result is in heard as soon as U9GCGameQuit returns, with no settling, and onCancel
		// never fires.
		assertEquals("[quit 0]", heard.toString());
	}
}
