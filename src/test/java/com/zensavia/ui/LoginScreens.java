package com.zensavia.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lorlevia.MainActivity;
import com.sp.util.commonutils.ViewUtil;
import com.sp.util.db.SQLiteEasyHelper;
import com.zensavia.bean.UserBean;
import com.zensavia.bean.UserNowBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.httphelper.HttpHelper;
import com.zensavia.listener.U9GCAllListener;
import com.zensavia.utils.ControlButtonClick;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;
import stubserver.Users;
import testutil.Settle;

/** The game as the login tests drive it: MainActivity inits the SDK, and what the SDK tells the game is heard here. */
public abstract class LoginScreens {
	/** "ok <token> <uid>", "fail <message>", "logout", "bindUser" or "bindPhone", in the order the game heard them. */
	protected final List<String> heard = new ArrayList<>();
	protected MainActivity main;

	@Before
	public void startGame() throws Exception {
		Settle.freshStatics();
		StubServer.start(0);
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ZENSAVIA.getInstance().U9GCSetUserCenterCallback(new U9GCAllListener.U9GCUserCenterListener() {
			@Override
			public void onLogout() {
				heard.add("logout");
			}

			@Override
			public void onBindUser() {
				heard.add("bindUser");
			}

			@Override
			public void onBindPhone() {
				heard.add("bindPhone");
			}
		});
	}

	/** The game's login call; returns the screen the SDK opens. */
	protected Activity login() throws Exception {
		ZENSAVIA.getInstance().ZENSAVIALogin(new U9GCAllListener.U9GCOnLoginListener() {
			@Override
			public void onSuccess(String token, String uid) {
				heard.add("ok " + token + " " + uid);
			}

			@Override
			public void onFailure(String msg) {
				heard.add("fail " + msg);
			}
		});
		return next(main);
	}

	/** Logs a user registered on the server in through the login screen (remember on). */
	protected Users.User loggedIn(String name) throws Exception {
		Users.User u = Users.create(name, HttpHelper.getInstance().executePass("pass1234"), 1);
		Activity a = login();
		type(a, "u9gc_et_Login_account", name);
		type(a, "u9gc_et_login_password", "pass1234");
		click(a, "u9gc_btn_login");
		Settle.until(() -> heard.contains("ok " + u.token + " " + u.id));
		return u;
	}

	/** The screen that this one started, brought up. */
	@SuppressWarnings("unchecked")
	protected static Activity next(final Activity from) throws Exception {
		Settle.until(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent i = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity((Class<Activity>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}

	@SuppressWarnings("unchecked")
	protected static <T extends View> T view(Activity a, String id) {
		return (T) a.findViewById(ViewUtil.getId(a, id, "id"));
	}

	/** A user's tap, after the SDK's repeat-click pause. */
	protected static void click(Activity a, String id) {
		ControlButtonClick.isCanClick = true;
		view(a, id).performClick();
	}

	protected static void type(Activity a, String id, String text) {
		((TextView) view(a, id)).setText(text);
	}

	protected static String text(Activity a, String id) {
		return ((TextView) view(a, id)).getText().toString();
	}

	/** The n-th thing the game heard, once it has heard that much (null if it never does). */
	protected String heard(final int n) throws Exception {
		return Settle.until(() -> heard.size() >= n) ? heard.get(n - 1) : null;
	}

	protected static boolean toast(final String text) throws Exception {
		return Settle.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Lets the screens' delayed steps come due. */
	protected static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static UserNowBean current() throws Exception {
		List<?> rows = SQLiteEasyHelper.getInstance().queryListEDB(UserNowBean.class, null, null);
		return rows == null ? null : (UserNowBean) rows.get(0);
	}

	@SuppressWarnings("unchecked")
	protected static List<UserBean> remembered() throws Exception {
		List<UserBean> rows = (List<UserBean>) SQLiteEasyHelper.getInstance().queryListEDB(UserBean.class, null, null);
		return rows == null ? new ArrayList<UserBean>() : rows;
	}
}
