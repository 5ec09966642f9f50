/*
 * Runs the Caldetra payment library end to end under Robolectric against a StubServer. Each test
 * resets the library singleton, starts from a plain host Activity, calls pay or the pay-way
 * dialog, then builds the screen the library started and drives its views. The helpers poll the
 * main looper in a loop until a started intent, a result, a toast or a view state shows up. The
 * bank card tests cover binding, paying with a bound card, switching to a new card, unbinding and
 * bad input. Other tests cover the union pay tn, game card values, the pay-way dialog, a refused
 * merchant, locale-neutral totals and request headers.
 */
package cn.caldetra.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import cn.caldetra.bean.Order;
import cn.caldetra.config.Urls;
import cn.caldetra.request.util.RequestUtil;
import cn.caldetra.ui.BankCardInfoActivity;
import cn.caldetra.ui.GameRechargeCardActivity;
import cn.caldetra.util.MyApplication;

import com.android.volley.Response;
import com.unionpay.uppay.PayActivity;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CaldetraRoutes;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class CaldetraTest {
	/**
	 * Used as the key into CaldetraRoutes.CODES, the map of SMS codes the stub issued, so the
	 * tests can read back the right code.
	 */
	private static final String PHONE = "13912345678";
	private Activity game;

	@Before
	public void setUp() throws Exception {
		StubServer.start(0);
		// Clearing the static mInstance makes getInstance in each test build a fresh Caldetra
		// bound to that test's activity, so no state carries over from earlier tests.
		Field instance = Caldetra.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		game = Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Pays as a game does (production mode "00": the code's http base) and opens the screen it starts. */
	private <T extends Activity> T pay(String channel, String user, Class<T> screen) throws Exception {
		// Pays 30 in production mode; only channel, user and the screen class change between
		// callers.
		Caldetra.getInstance(game).pay(channel, user, "玩家", "order1", "2026-12-17 10:00:00", "M001", "元宝", "P1", 1,
				30, "http://game.example/notify", null, Caldetra.USE_TEST_MODE_PRO);
		Intent intent = started();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** The screen that the library started for the game's result. */
	private Intent started() throws Exception {
		return await(new Callable<Intent>() {
			public Intent call() {
				// getNextStartedActivityForResult removes the intent it returns, so each call to
				// started() sees the next start; it is null until the library has started
				// something.
				ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
				return started == null ? null : started.intent;
			}
		});
	}

	private static <T> T await(Callable<T> condition) throws Exception {
		// At most 400 rounds with a 25 ms sleep each, about 10 s, before the "timed out" failure.
		for (int i = 0; i < 400; i++) {
			// Idling the main looper first lets callbacks posted to the main thread run before the
			// condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			T t = condition.call();
			// Both null and Boolean.FALSE mean not yet; any other value, including TRUE or a found
			// object, ends the wait and is returned.
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			Thread.sleep(25);
		}
		throw new AssertionError("timed out");
	}

	private static String awaitResult(final Activity screen) throws Exception {
		return await(new Callable<String>() {
			public String call() {
				Intent result = shadowOf(screen).getResultIntent();
				// Waits until the screen is finishing and has set a result; a result without a
				// "pay_result" extra also yields null, so the wait continues.
				return screen.isFinishing() && result != null ? result.getStringExtra("pay_result") : null;
			}
		});
	}

	private static Callable<Boolean> toast(final String text) {
		return new Callable<Boolean>() {
			public Boolean call() {
				// Only the latest toast is compared, so a match is missed if another toast follows
				// it before the next poll.
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		};
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static View popup() {
		// The dropdowns open as PopupWindows, so the latest window's content view is the list that
		// was just shown.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** Enters the card holder's data, asks for the SMS code and waits for the pay button. */
	private static void getCode(final Activity a) throws Exception {
		type(a, R.id.et_user_name_value, "张三");
		// A number accepted by the ID check; the second test uses one that differs only in the
		// last digit and expects it to be refused.
		type(a, R.id.et_identify_num_value, "110101199001011237");
		type(a, R.id.et_phone_num_value, PHONE);
		click(a, R.id.btn_re_get);
		awaitPayButton(a);
	}

	/** Waits for the pay button, which the SMS code's answer turns on. */
	private static void awaitPayButton(final Activity a) throws Exception {
		// The pay button stays disabled until the SMS code request has been answered.
		await(new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(R.id.btn_bind_and_pay).isEnabled();
			}
		});
	}

	private static void enterCode(Activity a, String code) {
		type(a, R.id.et_verify_code_value, code);
		click(a, R.id.btn_bind_and_pay);
	}

	@Test
	public void bankCardPaysBindsPaysWithBoundCardAndUnbinds() throws Exception {
		// User "u10" is reused for the next three payments, so the card bound here shows up in
		// their card lists.
		final BankCardInfoActivity first = pay("10", "u10", BankCardInfoActivity.class);
		type(first, R.id.et_bank_card_num_value2, "6222020000123452");
		click(first, R.id.btn_next);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return first.findViewById(R.id.ll_remain_data).getVisibility() == View.VISIBLE;
			}
		});
		// GONE means no card type question was needed for this number, unlike the number in the
		// second test.
		assertEquals(View.GONE, first.findViewById(R.id.rl_chose_card_type).getVisibility());
		getCode(first);
		((android.widget.CheckBox) first.findViewById(R.id.cb_need_bind)).setChecked(true);
		enterCode(first, CaldetraRoutes.CODES.get(PHONE));
		// This screen finishes with "fail"; the next payment checks that the binding took effect.
		assertEquals("fail", awaitResult(first));

		final BankCardInfoActivity second = pay("10", "u10", BankCardInfoActivity.class);
		click(second, R.id.btn_chose_card_drop);
		final ListView cards = ((ListView) popup());
		ListAdapter adapter = cards.getAdapter();
		// Two rows: row 0 is the card bound above, labelled with bank, card type and its last four
		// digits 3452, and row 1 is used below to enter a new card.
		assertEquals(2, adapter.getCount());
		TextView row = (TextView) adapter.getView(0, null, cards).findViewById(R.id.sp_pay_way);
		assertEquals("工商银行-储蓄卡**3452", row.getText().toString());
		// With the bound card chosen, only an SMS code is asked for before paying, without the
		// holder's data.
		cards.performItemClick(null, 0, 0);
		click(second, R.id.btn_re_get);
		awaitPayButton(second);
		enterCode(second, CaldetraRoutes.CODES.get(PHONE));
		assertEquals("fail", awaitResult(second));

		// a code asked for with the bound card, then a new card paid for before its card type is chosen
		final BankCardInfoActivity newCard = pay("10", "u10", BankCardInfoActivity.class);
		click(newCard, R.id.btn_chose_card_drop);
		((ListView) popup()).performItemClick(null, 0, 0);
		click(newCard, R.id.btn_re_get);
		awaitPayButton(newCard);
		// Switching to row 1 after a code was already requested; the payment then goes through
		// with the new card number even though no card type was chosen.
		click(newCard, R.id.btn_chose_card_drop);
		((ListView) popup()).performItemClick(null, 1, 0);
		type(newCard, R.id.et_bank_card_num_value3, "6230000000000009");
		enterCode(newCard, CaldetraRoutes.CODES.get(PHONE));
		assertEquals("fail", awaitResult(newCard));

		final BankCardInfoActivity third = pay("10", "u10", BankCardInfoActivity.class);
		click(third, R.id.btn_chose_card_drop);
		final ListView list = ((ListView) popup());
		// Row 0's unbind button opens a confirm dialog, and its positive button sends the unbind.
		list.getAdapter().getView(0, null, list).findViewById(R.id.ib_unbind_card).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(toast("解绑成功"));
		// The bound card is gone from the same adapter, and the library's binding flag is cleared.
		assertEquals(1, list.getAdapter().getCount());
		assertFalse(MyApplication.IS_BIND_PAY_INFO);
	}

	@Test
	public void bankCardRefusesEmptyCardAndBadIdAsksTypeForUnknownBinAndShowsWrongCodeMessage() throws Exception {
		final BankCardInfoActivity screen = pay("10", "u11", BankCardInfoActivity.class);
		// An empty card number is refused by a toast as soon as Next is clicked.
		click(screen, R.id.btn_next);
		assertEquals("银行卡号不能为空", ShadowToast.getTextOfLatestToast());

		type(screen, R.id.et_bank_card_num_value2, "6230000000000009");
		click(screen, R.id.btn_next);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return screen.findViewById(R.id.ll_remain_data).getVisibility() == View.VISIBLE;
			}
		});
		// For this number the card type chooser is shown, so the user has to pick a type.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.rl_chose_card_type).getVisibility());
		click(screen, R.id.btn_chose_card_type_drop);
		((ListView) popup()).performItemClick(null, 0, 0);
		// Choosing type row 0 shows the payment password field.
		assertTrue(screen.findViewById(R.id.aj_pg_et).isShown());
		type(screen, R.id.aj_pg_et, "123456"); // with a payment password the holder's data is checked
		type(screen, R.id.et_user_name_value, "张三");
		type(screen, R.id.et_identify_num_value, "110101199001011238");
		click(screen, R.id.btn_re_get);
		// The bad ID is refused before any code is sent, so the pay button stays disabled.
		assertEquals("身份证号无效", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.findViewById(R.id.btn_bind_and_pay).isEnabled());
		getCode(screen);
		// Picks a code that cannot match the one the stub issued: "000000" unless the stub's code
		// is "000000", and then "111111".
		enterCode(screen, "000000".equals(CaldetraRoutes.CODES.get(PHONE)) ? "111111" : "000000");
		await(toast("验证码错误"));
		// A wrong code keeps the screen open so the user can try again.
		assertFalse(screen.isFinishing());
	}

	@Test
	public void unionPayGetsTnAndReturnsUnpaid() throws Exception {
		Caldetra.getInstance(game).pay("11", "u12", "玩家", "order2", "2026-12-17 10:00:00", "M001", "元宝", "P1", 1, 30,
				"http://game.example/notify", null, Caldetra.USE_TEST_MODE_PRO);
		Intent intent = started();
		assertEquals(PayActivity.class.getName(), intent.getComponent().getClassName());
		// The tn from the stub is all digits.
		assertTrue(intent.getStringExtra("tn").matches("\\d+"));
		// The stub records the order time sent for "order2", which shows the time passed to pay
		// reached the union pay request unchanged.
		assertEquals("2026-12-17 10:00:00", CaldetraRoutes.UNIONPAY_ORDER_TIMES.get("order2"));
		PayActivity unionPay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		unionPay.finish();
		// Leaving union pay without paying gives the host "fail".
		assertEquals("fail", shadowOf(unionPay).getResultIntent().getStringExtra("pay_result"));
	}

	@Test
	public void gameCardListsCardsAndValuesAndEndsUnpaid() throws Exception {
		final GameRechargeCardActivity screen = pay("13", "u13", GameRechargeCardActivity.class);
		Spinner games = (Spinner) screen.findViewById(R.id.sp_game_name);
		// Three games come from the stub; the card values load separately, hence the wait for the
		// popup list's adapter.
		assertEquals(3, games.getAdapter().getCount());
		click(screen, R.id.ib_xiala);
		final ListView values = (ListView) popup().findViewById(R.id.lv_card_value);
		await(new Callable<Boolean>() {
			public Boolean call() {
				return values.getAdapter() != null;
			}
		});
		assertEquals(4, values.getAdapter().getCount());
		values.performItemClick(null, 1, 0);
		// Value row 1 fills the field with "30".
		assertEquals("30", ((TextView) screen.findViewById(R.id.et_card_value)).getText().toString());
		type(screen, R.id.et_card_num, "302100095340100");
		type(screen, R.id.et_card_pwd, "76345672");
		click(screen, R.id.btn_recharge);
		assertEquals("fail", awaitResult(screen));
	}

	@Test
	public void gameCardWithEmptyGameListOpensValueDropdown() throws Exception {
		Caldetra.getInstance(game).pay("13", "u14", "玩家", "order3", "2026-12-17 10:00:00", "M001", "元宝", "P1", 1, 30,
				"http://game.example/notify", null, Caldetra.USE_TEST_MODE_PRO);
		Intent intent = started();
		// Replaces the game list extra with an empty parsed list before the screen is built.
		intent.putExtra("KEY_GAME_LIST", RequestUtil.parseGameCardListResponse(new JSONObject("{\"respcode\":\"0000\",\"content\":[]}")));
		GameRechargeCardActivity screen = Robolectric.buildActivity(GameRechargeCardActivity.class, intent).setup().get();
		click(screen, R.id.ib_xiala);
		// Even with no games, the value dropdown still opens.
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
	}

	@Test
	public void payWayDialogListsChannels() throws Exception {
		Caldetra caldetra = Caldetra.getInstance(game);
		// Without pay(), the URL, certificate and merchant have to be set up by hand before the
		// dialog is shown.
		caldetra.setRequestUrl(Urls.URL_PRO);
		caldetra.setCertificateFileName(RequestUtil.CERTIFICATE_STR_PRO);
		RequestUtil.init(game, "M001");
		caldetra.showChosePayWayDialog(null);
		final ListView channels = await(new Callable<ListView>() {
			public ListView call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog == null ? null : (ListView) dialog.findViewById(R.id.lv_pay_way);
			}
		});
		assertEquals(3, channels.getAdapter().getCount());
		assertEquals("银联支付", ((TextView) channels.getAdapter().getView(1, null, channels)).getText().toString());

		RequestUtil.init(game, "M001"); // the game sets the library up again: the dialog's token is gone
		// After init runs again, picking union pay gives a token error toast, and no screen is
		// started for the host.
		channels.performItemClick(null, 1, 0);
		await(toast("token无效，请重新获取"));
		assertNull(shadowOf(game).getNextStartedActivityForResult());
	}

	@Test
	public void refusedTokenClosesProgressAndSaysWhy() throws Exception {
		Caldetra caldetra = Caldetra.getInstance(game);
		// The stub refuses merchant "M999"; the progress dialog must be closed and the reason
		// shown as a toast.
		caldetra.pay("13", "u14", "玩家", "order3", "2026-12-17 10:00:00", "M999", "元宝", "P1", 1, 30,
				"http://game.example/notify", null, Caldetra.USE_TEST_MODE_PRO);
		await(toast("商户号无效"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Clearing the toasts makes the next wait match only a toast from the dialog call.
		ShadowToast.reset();
		caldetra.showChosePayWayDialog(null);
		await(toast("商户号无效"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void payFromALaterActivityShowsThereWithAPlainTotal() throws Exception {
		Caldetra.getInstance(game);
		Activity shop = Robolectric.buildActivity(Activity.class).setup().get();
		Locale locale = Locale.getDefault();
		// The German locale writes decimals with a comma; the later check expects "0.5", so the
		// total must not follow the default locale.
		Locale.setDefault(Locale.GERMANY);
		try {
			Caldetra.getInstance(shop).pay("13", "u16", "玩家", "order4", "2026-12-17 10:00:00", "M001", "元宝", "P1", 1,
					0.5, "http://game.example/notify", null, Caldetra.USE_TEST_MODE_PRO);
		} finally {
			Locale.setDefault(locale);
		}
		// The dialog is shown on the shop activity, the one passed to the latest getInstance call,
		// not on the first activity.
		assertSame(shop, ((ContextWrapper) ShadowDialog.getLatestDialog().getContext()).getBaseContext());
		Intent intent = started();
		assertEquals("0.5", ((Order) intent.getSerializableExtra(Caldetra.KEY_ORDER)).getmTotal());
	}

	@Test
	public void bindInfoRequestCarriesHeaderTokenAndOpensGivenCertificate() throws Exception {
		// The one-element array lets the anonymous listener hand the response back to the waiting
		// Callable.
		final JSONObject[] answer = new JSONObject[1];
		Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				answer[0] = response;
			}
		};
		Callable<JSONObject> answered = new Callable<JSONObject>() {
			public JSONObject call() {
				return answer[0];
			}
		};
		RequestUtil.init(game, "M001");
		RequestUtil.mQueue.add(RequestUtil.getTokenRequest(Urls.URL_PRO, listener, null));
		String token = RequestUtil.parseGetTokenResponse(await(answered)).getContent().getToken();
		// The token from the first response goes into the public header that the bind info request
		// sends.
		RequestUtil.setPublicHeader(null, token, "01", "14", "1.0.0", "1.0.0", "M001");
		// Emptying the stored certificate string means the request can only use the certificate
		// passed to it as an argument.
		RequestUtil.CETIFICATE_STR = "";
		// Cleared so the wait below returns the second response, not the token response.
		answer[0] = null;
		RequestUtil.mQueue.add(RequestUtil.getBindPayInfoRequest(Urls.URL_PRO, RequestUtil.CERTIFICATE_STR_PRO, "u15",
				listener, null));
		// Respcode "0000" is the success code, the same one the empty game list in the game card
		// test carries.
		assertEquals("0000", await(answered).getString("respcode"));
	}
}
