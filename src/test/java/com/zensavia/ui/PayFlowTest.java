/*
 * Robolectric tests of the pay flow. A pay call opens a channel list, the first channel opens a
 * web pay page that Settle.browse follows to its end, and the game's pay listener adds "paid" or
 * "unpaid" to heard. PayRoutes.paid decides whether the server bills the order as paid and is
 * reset after every test. heard entry 0 is always the "ok" from loggedIn, so the pay callbacks are
 * read from index 1. The history tests reach the recharge history through the channel list's title
 * button.
 */
package com.zensavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sp.util.commonutils.ViewUtil;
import com.zensavia.bean.PayParamsBean;
import com.zensavia.enter.ZENSAVIA;
import com.zensavia.listener.U9GCAllListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import stubserver.PayRoutes;
import testutil.Settle;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest extends LoginScreens {

	@After
	public void billingUnpaid() {
		// PayRoutes.paid is static, so a test that sets it would otherwise change every later
		// test's billing.
		PayRoutes.paid = false;
	}

	/** The game's pay call; the game hears "paid" or "unpaid". */
	private void startPay(String amount) {
		// Only the amount varies between calls; an empty amount is what the bad-parameter test
		// relies on for the toast.
		PayParamsBean p = new PayParamsBean();
		p.setAmount(amount);
		p.setProductId("1");
		p.setProductName("6元钻石");
		p.setServerId("1");
		p.setCurrency("rmb");
		p.setRealQuantity("1");
		ZENSAVIA.getInstance().ZENSAVIAPay(p, new U9GCAllListener.U9GCPayListener() {
			@Override
			public void onSuccess() {
				heard.add("paid");
			}

			@Override
			public void onFailure() {
				heard.add("unpaid");
			}
		});
	}

	/** Chooses the first channel that the pay screen lists; returns the pay page. */
	private Activity payPage() throws Exception {
		startPay("0.01");
		Activity list = next(main);
		final ListView channels = view(list, "list_recharge_channel");
		// The channel list fills in after loading, so the test waits until all three channels are
		// listed.
		assertTrue(Settle.until(() -> channels.getCount() == 3));
		assertEquals("支付宝", channels.getItemAtPosition(0));
		shadowOf(channels).performItemClick(0);
		return next(list);
	}

	private Activity history() throws Exception {
		// The amount "1" only opens the channel list to reach its history button; the history
		// test's count of 2 shows that it adds no listed order.
		startPay("1");
		Activity list = next(main);
		click(list, "btn_title_history");
		return next(list);
	}

	@Test
	public void unpaidBillingEndsAtTheMerchantUrlAndTheGameHearsFailureOnce() throws Exception {
		loggedIn("payer01");
		Activity page = payPage();
		assertEquals("游戏充值", text(page, "tv_pay_channel_title_text"));
		Settle.browse((WebView) view(page, "u9gc_pay_channel_webview"));
		assertTrue(page.isFinishing());
		// Exactly one "unpaid" after the login's "ok" shows the failure is reported once.
		assertEquals(Arrays.asList("unpaid"), heard.subList(1, heard.size()));
	}

	@Test
	public void paidBillingReturnsToTheCallbackUrlAndTheGameHearsSuccessOnce() throws Exception {
		loggedIn("payer02");
		PayRoutes.paid = true;
		Activity page = payPage();
		Settle.browse((WebView) view(page, "u9gc_pay_channel_webview"));
		assertTrue(page.isFinishing());
		assertEquals(Arrays.asList("paid"), heard.subList(1, heard.size()));
	}

	@Test
	public void badPayParametersAreRefusedWithAToast() throws Exception {
		loggedIn("payer03");
		startPay("");
		assertTrue(toast("支付参数有误!无法支付!"));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void historyListsTheUsersOrdersNewestFirstWithAmountAndStatus() throws Exception {
		loggedIn("payer04");
		Settle.browse((WebView) view(payPage(), "u9gc_pay_channel_webview"));// unpaid
		payPage();// made, not paid
		Activity history = history();
		final ListView rows = view(history, "list_recharge_history");
		assertTrue(Settle.until(() -> rows.getAdapter() != null));
		// Unwraps the header adapter so that index 0 is the first order and not a header view.
		ListAdapter orders = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
		assertEquals(2, orders.getCount());
		// Newest first: the page left unbrowsed is listed as cancelled, and the browsed unpaid
		// page is listed as failed.
		assertEquals("0.01 取消订单", row(orders.getView(0, null, rows)));
		assertEquals("0.01 支付失败", row(orders.getView(1, null, rows)));
	}

	/** A history row's amount and status text. */
	private static String row(View v) {
		// Joins the two texts with a space, for example "0.01 支付失败".
		return field(v, "tv_recharge_history_amount") + " " + field(v, "tv_recharge_history_result");
	}

	private static CharSequence field(View row, String id) {
		return ((TextView) row.findViewById(ViewUtil.getId(row.getContext(), id, "id"))).getText();
	}

	@Test
	public void anEmptyHistoryShowsItsNoDataText() throws Exception {
		loggedIn("payer05");
		final Activity history = history();
		assertTrue(Settle.until(() -> view(history, "tv_recharge_history_no_data").getVisibility() == View.VISIBLE));
		// An empty history shows its no-data text and hides the list itself.
		assertEquals(View.GONE, view(history, "list_recharge_history").getVisibility());
	}
}
