/*
 * STAND-IN: stub sign-in server routes for find password and third-party login; see StubServer and Users.
 * /ologin hands out a one-use login page on this server that stands in for the QQ / Weibo login page: the user
 * "accepts" at once and the page redirects to okurl with the account's fields (one stable demo user per platform,
 * made on first use); an unknown or used page redirects to failurl. /bridging makes or finds the account for a
 * Facebook id or a WeChat auth code (the WeChat stand-in gives each user one stable code, so the code stands for the
 * openid that the real code exchange returns).
 */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ThirdPartyRoutes {
	private static final String FIND_PWD = "findpwd";
	/** Login pages handed out by /ologin and not used yet: page id -> platform. */
	private static final Map<String, String> pages = new ConcurrentHashMap<>();

	public static boolean route(String path, HttpExchange ex) throws Exception {
		switch (path) {
		case "/applyphonecodebyusername": applyCode(ex, StubServer.params(ex)); return true;
		case "/resetpwdbyphone": resetPassword(ex, StubServer.params(ex)); return true;
		case "/ologin": otherLogin(ex, StubServer.params(ex)); return true;
		case "/oauth": loginPage(ex, StubServer.params(ex)); return true;
		case "/login/ok": page(ex, "登录成功"); return true;
		case "/login/fail": page(ex, "登录失败"); return true;
		case "/bridging": bridging(ex, StubServer.params(ex)); return true;
		default: return false;
		}
	}

	/** The user of this name whose bound phone is this one, or null. */
	private static Users.User owner(String name, String phone) {
		Users.User u = Users.byName(name);
		return u != null && !u.phone.isEmpty() && u.phone.equals(phone) ? u : null;
	}

	private static void applyCode(HttpExchange ex, Map<String, String> p) throws Exception {
		if (owner(p.get("username"), p.get("phone")) == null) {
			StubServer.sendJson(ex, Users.answer(1, "账号与绑定的手机号不符", null));
			return;
		}
		Users.newCode(FIND_PWD, p.get("phone"));
		StubServer.sendJson(ex, Users.answer(0, "验证码已发送", null));
	}

	private static void resetPassword(HttpExchange ex, Map<String, String> p) throws Exception {
		Users.User u = owner(p.get("username"), p.get("phone"));
		if (u == null) {
			StubServer.sendJson(ex, Users.answer(1, "账号与绑定的手机号不符", null));
		} else if (!Users.useCode(FIND_PWD, p.get("phone"), p.get("code"))) {
			StubServer.sendJson(ex, Users.answer(2, "验证码错误或已失效", null));
		} else {
			u.password = p.get("password");
			StubServer.sendJson(ex, Users.answer(0, "重置密码成功", null));
		}
	}

	private static String base(HttpExchange ex) {
		return "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getHttpContext().getPath();
	}

	private static void otherLogin(HttpExchange ex, Map<String, String> p) throws Exception {
		String type = p.get("type");
		if (!"qq".equals(type) && !"weibo".equals(type)) {
			StubServer.sendJson(ex, Users.answer(1, "不支持的登录方式", null));
			return;
		}
		String id = UUID.randomUUID().toString().replace("-", "");
		pages.put(id, type);
		JsonObject data = new JsonObject();
		data.addProperty("url", base(ex) + "/oauth?type=" + type + "&page=" + id);
		data.addProperty("okurl", base(ex) + "/login/ok");
		data.addProperty("failurl", base(ex) + "/login/fail");
		StubServer.sendJson(ex, Users.answer(0, "成功", data));
	}

	/** A new account for this platform's user; its name is the given one unless that is empty or taken. */
	private static Users.User newAccount(String type, String thirdId, String name, String nickname) {
		Users.User u = Users.create("", "", 0);
		u.third = type;
		u.thirdId = thirdId;
		u.name = name.isEmpty() || Users.byName(name) != null ? type + "_" + u.id : name;
		u.nickname = nickname;
		return u;
	}

	/** The platform's login page: redirects to okurl with the account's fields, or to failurl for a bad page. */
	private static void loginPage(HttpExchange ex, Map<String, String> p) throws Exception {
		String type = p.get("page") == null ? null : pages.remove(p.get("page"));
		String to;
		if (type == null || !type.equals(p.get("type"))) {
			to = base(ex) + "/login/fail?error=page";
		} else {
			String nickname = "qq".equals(type) ? "QQ玩家" : "微博玩家";
			Users.User u = Users.byThird(type, type + "-demo-user");
			int n = u == null ? 1 : 0;
			if (u == null) u = newAccount(type, type + "-demo-user", "", nickname);
			u.nickname = nickname;
			Users.login(u);
			to = base(ex) + "/login/ok?n=" + n + "&id=" + u.id + "&t=" + u.token + "&l=" + u.expiry + "&u=" + u.name
					+ "&u2=" + URLEncoder.encode(u.nickname, StandardCharsets.UTF_8) + "&b=" + u.bound;
		}
		ex.getResponseHeaders().set("Location", to);
		StubServer.send(ex, 302, "text/plain", new byte[0]);
	}

	private static void page(HttpExchange ex, String text) throws Exception {
		StubServer.send(ex, 200, "text/html; charset=utf-8",
				("<html><body>" + text + "</body></html>").getBytes(StandardCharsets.UTF_8));
	}

	private static void bridging(HttpExchange ex, Map<String, String> p) throws Exception {
		String type = p.get("type"), openId = p.get("openid");
		if (!"facebook".equals(type) && !"wx".equals(type) || openId == null || openId.isEmpty()) {
			StubServer.sendJson(ex, Users.answer(1, "参数错误", null));
			return;
		}
		String name = p.get("username") == null ? "" : p.get("username");
		Users.User u = Users.byThird(type, openId);
		int n = u == null ? 1 : 0;
		if (u == null) u = newAccount(type, openId, name, name);
		Users.login(u);
		JsonObject data = Users.json(u);
		data.addProperty("n", n);
		StubServer.sendJson(ex, Users.answer(0, "登录成功", data));
	}
}
