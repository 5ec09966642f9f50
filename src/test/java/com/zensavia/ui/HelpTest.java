package com.zensavia.ui;

import static com.zensavia.ui.UserCenterTest.userCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.util.commonutils.ViewUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.HelpRoutes;
import stubserver.ServiceRoutes;
import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends LoginScreens {

	private static ListAdapter listOf(Activity a, String id) throws Exception {
		ListView list = view(a, id);
		Settle.until(() -> list.getAdapter() != null);
		return list.getAdapter();
	}

	private static String rowText(View row, String id) {
		return ((TextView) row.findViewById(ViewUtil.getId(row.getContext(), id, "id"))).getText().toString();
	}

	@Test
	public void askingAPayQuestionFromTheFaqPutsItInTheHistory() throws Exception {
		loggedIn("help01");
		Activity center = userCenter(main);
		click(center, "u9gc_btn_contact_customer_service");
		Activity help = next(center);
		assertEquals(3, listOf(help, "list_common_question_help").getCount());

		click(help, "btn_to_contact_help");
		Activity choice = next(help);
		assertEquals("800012345", text(choice, "u9gc_tx_cs_qq_number"));
		assertEquals("400-800-1234", text(choice, "u9gc_tx_cs_phone_num"));

		click(choice, "u9gc_btn_help_contact_choice_pay_problem");
		Activity up = next(choice);
		type(up, "u9gc_et_feedback_phone_num", "13900000009");
		click(up, "u9gc_btn_feedback");
		assertEquals("反馈内容和联系手机不能为空，请填写正确后提交", ShadowToast.getTextOfLatestToast());
		type(up, "u9gc_et_feedback_content", "充值没有到账");
		click(up, "u9gc_btn_feedback");
		center = next(up);
		ServiceRoutes.replyToNewest("已为您补发");
		click(center, "u9gc_btn_contact_customer_service");
		help = next(center);
		click(help, "btn_title_history");
		Activity history = next(help);
		ListAdapter rows = listOf(history, "u9gc_lt_help_history");
		View row = rows.getView(1, null, null); // 0 is the pull-to-refresh header
		assertEquals("【充值】", rowText(row, "tv_help_item_question_type"));
		assertEquals("充值没有到账", rowText(row, "tv_help_item_user_question"));
		assertEquals("已为您补发", rowText(row, "tv_help_item_cs_response"));
	}

	@Test
	public void anEmptyHistorySaysSo() throws Exception {
		loggedIn("help02");
		HelpHistoryActivity history = Robolectric.buildActivity(HelpHistoryActivity.class).setup().get();
		View none = view(history, "tv_help_history_no_data");
		assertTrue(Settle.until(() -> none.getVisibility() == View.VISIBLE));
	}

	@Test
	public void moreGamesListsTheGamesWithTheirIcons() throws Exception {
		loggedIn("games01");
		Activity center = userCenter(main);
		click(center, "u9gc_btn_more_games");
		Activity games = next(center);
		ListAdapter rows = listOf(games, "list_more_games");
		assertEquals(3, rows.getCount());
		View row = rows.getView(0, null, null);
		assertEquals("龙之战记", rowText(row, "tv_more_games_title"));
		ImageView icon = (ImageView) row.findViewById(ViewUtil.getId(games, "iv_more_games", "id"));
		assertTrue(Settle.until(() -> icon.getDrawable() instanceof BitmapDrawable));
	}

	@Test
	public void theForumButtonOpensTheServersLinkOrSaysItIsClosed() throws Exception {
		loggedIn("bbs01");
		Activity center = userCenter(main);
		click(center, "u9gc_btn_game_bbs");
		Settle.until(() -> shadowOf(center).peekNextStartedActivity() != null);
		Intent browser = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://p1.vendor.example/service/sdk/bbs", browser.getDataString());

		HelpRoutes.bbsLink = "";
		try {
			click(center, "u9gc_btn_game_bbs");
			assertTrue(Settle.until(() -> "该功能暂未开放！".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			HelpRoutes.bbsLink = null;
		}
	}
}
