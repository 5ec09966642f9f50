/*
 * Exercises LoginDialog and RegisterDialog by pressing their buttons, found by visible label, and
 * recording each callback as a string in calls. find walks the dialog's view tree for a TextView
 * whose text equals the label. click presses that view on the latest dialog and idles the main
 * looper so posted work and toasts finish before the assertions. The tests cover the length check
 * before login, the switch to registration, prefill from the account list cached in shared
 * preferences, and the agreement gate on registration.
 */
package com.fentenix.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginDialogTest {
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Pre-order search that checks a view before its children and returns the first match, or
	 * null; a null result makes click fail on performClick.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void click(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		find(dialog.getWindow().getDecorView(), text).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The callback joins mode, username, password and isDc with spaces, so a null argument shows
	 * up as the word null.
	 */
	private LoginDialog login() {
		LoginDialog dialog = new LoginDialog(activity, false);
		dialog.setCallback(new LoginDialog.LoginCallback() {
			@Override
			public void login(int mode, String username, String password, boolean isDc) {
				calls.add(mode + " " + username + " " + password + " " + isDc);
			}
		});
		return dialog;
	}

	@Test
	public void loginChecksLengthThenHandsOnNameAndPassword() {
		LoginDialog dialog = login();
		dialog.inputView.setUsername("abcde");
		dialog.inputView.setPassword("secret1");
		// The name has five characters, so only the length toast appears and the callback is not
		// reached.
		click("登录");
		assertEquals("用户名或密码至少6位，请重新输入", ShadowToast.getTextOfLatestToast());
		assertTrue(calls.isEmpty());
		dialog.inputView.setUsername("abcdef");
		click("登录");
		// The leading space belongs to the button's text, because find compares the whole text
		// with equals.
		click(" 注册");
		// Mode 0 carries the typed name and password; mode 1, from the register button, carries
		// nulls.
		assertEquals(Arrays.asList("0 abcdef secret1 false", "1 null null false"), calls);
	}

	@Test
	public void prefillsTheFirstCachedAccountAndDropsItsCredentialOnEdit() {
		// Two cached accounts, only the first with a dc token; the dialog is expected to prefill
		// the first entry.
		activity.getSharedPreferences("fentenix_account_cache", Context.MODE_PRIVATE).edit()
				.putString("accounts", "[{\"username\":\"player1\",\"dc\":\"token-123\"},"
						+ "{\"username\":\"player2\",\"dc\":null}]").commit();
		LoginDialog dialog = login();
		assertEquals("player1", dialog.inputView.getUsername());
		click("登录");
		dialog.inputView.setUsername("player3");
		// Editing the username empties the password field, so the cached token is not kept for a
		// different name.
		assertEquals("", dialog.inputView.getPassword());
		click("登录");
		// Only the first click reached the callback, with the cached token as password and isDc
		// true; the click after editing added nothing.
		assertEquals(Arrays.asList("0 player1 token-123 true"), calls);
	}

	@Test
	public void registerNeedsTheAgreementAndCancelCloses() {
		RegisterDialog dialog = new RegisterDialog(activity, false, false);
		dialog.setCallback(new RegisterDialog.RegisterCallback() {
			@Override
			public void register(boolean confirm, String username, String password) {
				calls.add(confirm + " " + username + " " + password);
			}
		});
		dialog.inputView.setUsername("abcdef");
		dialog.inputView.setPassword("secret1");
		click("注册");
		assertEquals("您尚未接受服务协议", ShadowToast.getTextOfLatestToast());
		assertTrue(calls.isEmpty());
		// Ticking the agreement text lets the next register click reach the callback.
		click("我已阅读并同意服务协议");
		click("注册");
		click("取消");
		// Cancel closes the dialog and reports confirm false with a null name and password.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("true abcdef secret1", "false null null"), calls);
	}
}
