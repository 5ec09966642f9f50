/*
 * STAND-IN: the stub billing server under /payment (see StubServer): the pay channels (/getpaylist), orders made by
 * /recharge (kept in memory with their amount and product), the user's orders newest first by pages (/orderlist), and
 * a pay page (/cashier) standing in for the billing service. Billing answers unpaid: the page marks the order failed
 * and redirects to the merchant url. Only a test may set it to paid (the paid flag).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class PayRoutes extends StubServer.Routes {
	/** Billing's answer on the pay page: false (unpaid) unless a test sets it. */
	public static volatile boolean paid = false;
	/** Order statuses as the SDK's recharge history reads them. */
	static final int MADE = 0, PAID = 2, FAILED = 3;
	private static final String[][] CHANNELS = { { "1", "支付宝" }, { "2", "微信支付" }, { "3", "银联" } };

	static class Order {
		String sn, userId, amount, productId, productName, serverId, channel, time;
		int status;
	}

	/** All orders, oldest first. */
	private static final List<Order> orders = new ArrayList<>();
	private static int nextSn = 1;

	@Override
	protected boolean route(String path, HttpExchange ex) throws Exception {
		Map<String, String> p = StubServer.params(ex);
		switch (path) {
		case "/getpaylist": payList(ex, p); return true;
		case "/recharge": recharge(ex, p); return true;
		case "/orderlist": orderList(ex, p); return true;
		case "/cashier": cashier(ex, p); return true;
		case "/return": page(ex, "支付成功"); return true;
		case "/merchant": page(ex, "支付未完成"); return true;
		default: return false;
		}
	}

	private static Users.User user(HttpExchange ex, Map<String, String> p) throws Exception {
		Users.User u = Users.byToken(p.get("token"));
		if (u == null) StubServer.sendJson(ex, Users.answer(LoginRoutes.TOKEN_DEAD, "登录已失效，请重新登录", null));
		return u;
	}

	private static void payList(HttpExchange ex, Map<String, String> p) throws Exception {
		if (user(ex, p) == null) return;
		JsonArray data = new JsonArray();
		for (String[] c : CHANNELS) {
			JsonObject o = new JsonObject();
			o.addProperty("id", c[0]);
			o.addProperty("name", c[1]);
			data.add(o);
		}
		StubServer.sendJson(ex, Users.answer(0, "成功", data));
	}

	private static void recharge(HttpExchange ex, Map<String, String> p) throws Exception {
		Users.User u = user(ex, p);
		if (u == null) return;
		double amount;
		try {
			amount = Double.parseDouble(p.get("amount"));
		} catch (RuntimeException e) {
			amount = 0;
		}
		boolean known = false;
		for (String[] c : CHANNELS) known |= c[0].equals(p.get("channel"));
		if (amount <= 0 || !known) {
			StubServer.sendJson(ex, Users.answer(1, amount <= 0 ? "支付金额有误" : "不支持的支付方式", null));
			return;
		}
		Order o = new Order();
		synchronized (orders) {
			o.sn = new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", nextSn++);
			orders.add(o);
		}
		o.userId = u.id;
		o.amount = p.get("amount");
		o.productId = p.get("productid");
		o.productName = p.get("productname");
		o.serverId = p.get("serverid");
		o.channel = p.get("channel");
		o.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		o.status = MADE;
		StubServer.log("order " + o.sn + " user " + u.id + " " + o.amount + " " + o.productName + " channel " + o.channel);
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getHttpContext().getPath();
		JsonObject data = new JsonObject();
		data.addProperty("order_sn", o.sn);
		data.addProperty("url", base + "/cashier?order_sn=" + o.sn);
		data.addProperty("callbackurl", base + "/return");
		data.addProperty("merchanturl", base + "/merchant");
		StubServer.sendJson(ex, Users.answer(0, "下单成功", data));
	}

	/** The user's orders newest first, the page after the order lastid ("" = from the newest), lines a page. */
	private static void orderList(HttpExchange ex, Map<String, String> p) throws Exception {
		Users.User u = user(ex, p);
		if (u == null) return;
		int lines = Integer.parseInt(p.getOrDefault("lines", "5"));
		String last = p.getOrDefault("lastid", "");
		JsonArray data = new JsonArray();
		synchronized (orders) {
			boolean after = last.isEmpty();
			for (int i = orders.size() - 1; i >= 0 && data.size() < lines; i--) {
				Order o = orders.get(i);
				if (!o.userId.equals(u.id)) continue;
				if (after) {
					JsonObject j = new JsonObject();
					j.addProperty("order_sn", o.sn);
					j.addProperty("pay_time", o.time);
					j.addProperty("amount", o.amount);
					j.addProperty("status", o.status);
					data.add(j);
				}
				after |= o.sn.equals(last);
			}
		}
		StubServer.sendJson(ex, Users.answer(0, "成功", data));
	}

	/** Billing's pay page: settles the order as billing answers and redirects to the return or merchant url. */
	private static void cashier(HttpExchange ex, Map<String, String> p) throws Exception {
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getHttpContext().getPath();
		Order found = null;
		synchronized (orders) {
			for (Order o : orders) {
				if (o.sn.equals(p.get("order_sn"))) found = o;
			}
		}
		boolean ok = found != null && found.status == MADE && paid;
		if (found != null && found.status == MADE) found.status = ok ? PAID : FAILED;
		StubServer.log("pay page order " + p.get("order_sn") + (ok ? ": paid" : ": unpaid"));
		ex.getResponseHeaders().set("Location", base + (ok ? "/return" : "/merchant") + "?order_sn=" + p.get("order_sn"));
		StubServer.send(ex, 302, "text/plain", new byte[0]);
	}

	private static void page(HttpExchange ex, String text) throws Exception {
		StubServer.send(ex, 200, "text/html; charset=utf-8",
				("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}
}
