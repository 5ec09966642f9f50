/*
 * Starts MainActivity under Robolectric from reset statics and checks what start-up leaves behind:
 * ZENSAVIA's app id and channel, the init listener's SDKLOG line and five buttons. The second test
 * presses the first button and builds the LoginActivity it starts, expecting a visible, empty
 * password field.
 */
package com.lorlevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.sp.util.commonutils.ViewUtil;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.ui.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void freshInstall() throws Exception {
		Settle.freshStatics();
	}

	/**
	 * The buttons are the children of the first child of the content frame.
	 */
	private static ViewGroup buttons(MainActivity activity) {
		return (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void initReadsInitPropertiesAndReportsThemToTheInitListener() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("100001", ZENSAVIA.APPID);
		assertEquals("u9demo_01", ZENSAVIA.getInstance().initParamsBean.getDwChannelId());
		String line = null;
		// Keeps the last matching SDKLOG line, so the most recent listener call is the one
		// checked.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKLOG")) {
			if (item.msg.contains("SetInitCallback.onFinished")) {
				line = item.msg;
			}
		}
		assertNotNull("init listener not called", line);
		// The pattern anchors at the end: channel, sub_channel and uuid values run together
		// without separators, the uuid being 36 hex digits and dashes.
		assertTrue(line, line.matches(".*channel=u9demosub_channel=u9demo_01uuid=[0-9a-f-]{36}$"));
		assertEquals(5, buttons(activity).getChildCount());
	}

	@Test
	public void loginWithNoStoredUserOpensTheLoginScreen() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		buttons(activity).getChildAt(0).performClick();//登录

		// The click is the only start since setup, so the next started intent is the one the login
		// button sent.
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
		EditText password = (EditText) login.findViewById(ViewUtil.getId(login, "u9gc_et_login_password", "id"));
		assertEquals(View.VISIBLE, password.getVisibility());
		assertEquals("", password.getText().toString());
	}
}
