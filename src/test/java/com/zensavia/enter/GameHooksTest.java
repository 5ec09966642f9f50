package com.zensavia.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zensavia.bean.RoleInfoBean;
import com.zensavia.listener.U9GCAllListener;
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
		System.clearProperty("channelstatistics.updateUrl");
	}

	@Test
	public void createRoleReportsTheLoggedInUsersId() throws Exception {
		Users.User u = loggedIn("roleplayer01");
		ZENSAVIA.getInstance().U9GCCreateRole(new RoleInfoBean("s1", "r1", "勇者"));
		boolean reported = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ChannelStatistics")) {
			reported |= item.msg.equals("createRole userId=" + u.id + " serverId=s1 roleId=r1 roleName=勇者");
		}
		assertTrue(reported);
	}

	@Test
	public void gameUpdateOpensTheDownloadUrlOnlyWhenThereIsAnUpdate() throws Exception {
		ZENSAVIA.getInstance().U9GCGameUpdate();
		Settle.settle();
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
		assertEquals("[quit 0]", heard.toString());
	}
}
