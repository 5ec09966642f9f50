/*
 * Robolectric tests for the screens reached from the user center: customer-service questions and
 * their history, screenshot attachments, the more-games list and the forum button. Each test first
 * logs a user in through the LoginScreens setup. It then taps views by resource-id name and
 * follows each started activity with next. The nested Gallery provider answers every gallery query
 * with the static Gallery.rows cursor, and pick sets that cursor just before delivering the
 * activity result. HelpRoutes.bbsLink and the http.proxyPort system property are changed by single
 * tests.
 */
package com.zensavia.ui;

import static com.zensavia.ui.UserCenterTest.userCenter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.util.commonutils.ViewUtil;
import com.zensavia.bean.UserQuestionHistoryBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;

import examples.PickScreenshot;
import stubserver.HelpRoutes;
import stubserver.ServiceRoutes;
import stubserver.StubServer;
import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class HelpTest extends LoginScreens {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Settle.until's result is ignored here, so if no adapter ever arrives this returns null and
	 * the caller fails on its first use of it.
	 */
	private static ListAdapter listOf(Activity a, String id) throws Exception {
		ListView list = view(a, id);
		Settle.until(() -> list.getAdapter() != null);
		return list.getAdapter();
	}

	/**
	 * Looks the id name up as an "id" resource through the row's own context, which also works for
	 * rows of screens built outside this test.
	 */
	private static String rowText(View row, String id) {
		return ((TextView) row.findViewById(ViewUtil.getId(row.getContext(), id, "id"))).getText().toString();
	}

	/**
	 * Walks user center, FAQ, contact choice and pay-problem form, then back through user center
	 * to the history, checking that the submitted text and the server's reply land on one history
	 * row.
	 */
	@Test
	public void askingAPayQuestionFromTheFaqPutsItInTheHistory() throws Exception {
		loggedIn("help01");
		Activity center = userCenter(main);
		click(center, "u9gc_btn_contact_customer_service");
		Activity help = next(center);
		// The three FAQ entries come from the server's help data, so the count only holds once the
		// adapter has loaded.
		assertEquals(3, listOf(help, "list_common_question_help").getCount());

		click(help, "btn_to_contact_help");
		Activity choice = next(help);
		assertEquals("800012345", text(choice, "u9gc_tx_cs_qq_number"));
		assertEquals("400-800-1234", text(choice, "u9gc_tx_cs_phone_num"));

		click(choice, "u9gc_btn_help_contact_choice_pay_problem");
		Activity up = next(choice);
		type(up, "u9gc_et_feedback_phone_num", "13900000009");
		click(up, "u9gc_btn_feedback");
		// With the phone typed but the content empty, submitting only shows this toast and starts
		// no screen.
		assertEquals("反馈内容和联系手机不能为空，请填写正确后提交", ShadowToast.getTextOfLatestToast());
		type(up, "u9gc_et_feedback_content", "充值没有到账");
		click(up, "u9gc_btn_feedback");
		// A successful submit opens the user center again, which next returns.
		center = next(up);
		// The reply is added on the server before the history is opened, so the history's fetch
		// already contains it.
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
	public void aPhoneTypedWithSpacesIsTakenAndAQuestionThatFailsToSendStays() throws Exception {
		loggedIn("help03");
		Activity up = Robolectric.buildActivity(HelpContactUpActivity.class).setup().get();
		type(up, "u9gc_et_feedback_content", "充值没有到账");
		type(up, "u9gc_et_feedback_phone_num", " 13900000009 ");
		System.setProperty("http.proxyPort", "1"); // the network is down: nothing answers there
		click(up, "u9gc_btn_feedback");
		assertTrue(toast("网络异常，请稍后再试！"));
		// No started activity means the form stays open after the network error.
		assertNull(shadowOf(up).getNextStartedActivity());

		StubServer.start(0); // back online
		click(up, "u9gc_btn_feedback");
		// The second submit reuses the content and phone typed before the failure.
		assertEquals(UserCenterActivity.class, next(up).getClass());
	}

	/** The device's gallery: a picked image's uri reads as these rows (null: the query gives no cursor). */
	public static class Gallery extends PickScreenshot.Gallery {
		/**
		 * Static because Robolectric creates the provider instance itself, so the test can reach
		 * it only through shared state.
		 */
		static Cursor rows;

		/**
		 * Ignores the uri, projection and selection, so the screen sees exactly the cursor the
		 * test chose, null included.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			return rows;
		}
	}

	/** The question screen, with the device's gallery and storage. */
	private static Activity questionScreen() {
		Activity up = Robolectric.buildActivity(HelpContactUpActivity.class).setup().get();
		Robolectric.setupContentProvider(Gallery.class, "media");
		// Picked images are copied under this folder, so it must exist before any pick.
		new File("/sdcard/U9SDK").mkdirs();
		return up;
	}

	/** The user picks an image in the gallery, which answers with these rows. */
	private static void pick(Activity up, Cursor rows) {
		Gallery.rows = rows;
		// Delivers the result as if the gallery returned image 1 for the request code the screen
		// uses for picking photos.
		shadowOf(up).callOnActivityResult(HelpContactUpActivity.SELECT_PIC_BY_PICK_PHOTO, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	private static Cursor path(File f) {
		// A one-row cursor whose DATA column holds the file path, the column the screen reads to
		// find the picked image.
		MatrixCursor rows = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		rows.addRow(new Object[] { f.getPath() });
		return rows;
	}

	/** A picture of one colour, saved as a png there. */
	private static File picture(File f, int color) throws Exception {
		// Creates missing parent folders, which lets the two-folder test place both files under
		// tmp's root.
		f.getParentFile().mkdirs();
		Bitmap b = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
		// Each call fills a 40x60 image with one colour, so pictures of different colours encode
		// to different PNG bytes.
		b.eraseColor(color);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return f;
	}

	@Test
	public void aScreenshotThatCannotBeFoundOrSavedIsNotAdded() throws Exception {
		loggedIn("help04");
		Activity up = questionScreen();
		pick(up, new MatrixCursor(new String[] { MediaStore.Images.Media._ID }));
		pick(up, new MatrixCursor(new String[] { MediaStore.Images.Media.DATA }));
		File unsaved = picture(tmp.newFile("unsaved.png"), Color.RED);
		// The copy's name is the source path with each '/' turned into '_' under /sdcard/U9SDK, so
		// a file at /x/y/unsaved.png would be copied to /sdcard/U9SDK/_x_y_unsaved.png.
		File taken = new File("/sdcard/U9SDK/" + unsaved.getPath().replace('/', '_'));
		// mkdirs makes that name a directory, so writing a file there fails.
		taken.mkdirs(); // the place it would be saved to is taken
		pick(up, path(unsaved));
		// Removed once the pick has been handled, so it stays in place only while that failure is
		// tested.
		taken.delete();
		assertEquals(View.GONE, view(up, "u9gc_fl_feedback_screenshot_1").getVisibility());

		pick(up, path(picture(tmp.newFile("good.png"), Color.BLUE)));
		pick(up, null);
		assertEquals(View.VISIBLE, view(up, "u9gc_fl_feedback_screenshot_1").getVisibility());
		assertEquals(View.GONE, view(up, "u9gc_fl_feedback_screenshot_2").getVisibility());
	}

	@Test
	public void twoScreenshotsOfOneNameFromTwoFoldersAreBothSent() throws Exception {
		loggedIn("help05");
		Activity up = questionScreen();
		pick(up, path(picture(new File(tmp.getRoot(), "a/shot.png"), Color.RED)));
		pick(up, path(picture(new File(tmp.getRoot(), "b/shot.png"), Color.BLUE)));
		type(up, "u9gc_et_feedback_content", "充值没有到账");
		type(up, "u9gc_et_feedback_phone_num", "13900000009");
		click(up, "u9gc_btn_feedback");
		// Waits for the submit to return to the user center before the history is read.
		next(up);

		HelpHistoryActivity history = Robolectric.buildActivity(HelpHistoryActivity.class).setup().get();
		// Item 1 is the newest question, because index 0 holds the list header.
		String[] images = ((UserQuestionHistoryBean) listOf(history, "u9gc_lt_help_history").getItem(1)).getImglist();
		assertEquals(2, images.length);
		// Red and blue pictures encode differently, so equal bytes would mean both urls serve the
		// same file.
		assertFalse(Arrays.equals(bytes(images[0]), bytes(images[1])));
	}

	private static byte[] bytes(String url) throws Exception {
		// Downloads the whole image from the url the server returned for it.
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void anEmptyHistorySaysSo() throws Exception {
		loggedIn("help02");
		HelpHistoryActivity history = Robolectric.buildActivity(HelpHistoryActivity.class).setup().get();
		View none = view(history, "tv_help_history_no_data");
		// The no-data text appears only after the empty history has come back, so the test polls
		// for it.
		assertTrue(Settle.until(() -> none.getVisibility() == View.VISIBLE));
	}

	@Test
	public void moreGamesListsTheGamesWithTheirIcons() throws Exception {
		loggedIn("games01");
		Activity center = userCenter(main);
		click(center, "u9gc_btn_more_games");
		Activity games = next(center);
		ListAdapter rows = listOf(games, "list_more_games");
		// The server lists three games, and row 0 is checked for its title and icon.
		assertEquals(3, rows.getCount());
		View row = rows.getView(0, null, null);
		assertEquals("龙之战记", rowText(row, "tv_more_games_title"));
		ImageView icon = (ImageView) row.findViewById(ViewUtil.getId(games, "iv_more_games", "id"));
		// The icon is loaded after the row is built, so the test waits until it holds a bitmap.
		assertTrue(Settle.until(() -> icon.getDrawable() instanceof BitmapDrawable));
	}

	@Test
	public void theForumButtonOpensTheServersLinkOrSaysItIsClosed() throws Exception {
		loggedIn("bbs01");
		Activity center = userCenter(main);
		click(center, "u9gc_btn_game_bbs");
		// peekNextStartedActivity leaves the intent in place, so the getNextStartedActivity call
		// below still receives it.
		Settle.until(() -> shadowOf(center).peekNextStartedActivity() != null);
		Intent browser = shadowOf(center).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://p1.vendor.example/service/sdk/bbs", browser.getDataString());

		HelpRoutes.bbsLink = "";
		try {
			click(center, "u9gc_btn_game_bbs");
			assertTrue(Settle.until(() -> "该功能暂未开放！".equals(ShadowToast.getTextOfLatestToast())));
		} finally {
			// Reset in finally so the empty link cannot carry into later tests, even when an
			// assertion above fails.
			HelpRoutes.bbsLink = null;
		}
	}
}
