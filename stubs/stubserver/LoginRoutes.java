/* STAND-IN: stub sign-in server routes for login, register, guest, logout; see StubServer and Users. */
package stubserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public class LoginRoutes {
	/** Code of a token that is unknown, logged out or expired (the SDK's LoginActivity clears the password on it). */
	public static final int TOKEN_DEAD = 322;

	public static boolean route(String path, HttpExchange ex) throws Exception {
		Map<String, String> p;
		switch (path) {
		case "/auth":
			p = StubServer.params(ex);
			StubServer.sendJson(ex, auth(p.get("username"), p.get("password")));
			return true;
		case "/quickauth":
			p = StubServer.params(ex);
			StubServer.sendJson(ex, quickAuth(p.get("token")));
			return true;
		case "/quicklog":
			p = StubServer.params(ex);
			StubServer.sendJson(ex, quickLog(p.get("deviceid")));
			return true;
		case "/register":
			p = StubServer.params(ex);
			StubServer.sendJson(ex, register(p.get("username"), p.get("password"), ""));
			return true;
		case "/applyphonecode4reg":
			p = StubServer.params(ex);
			StubServer.sendJson(ex, phoneCode(trim(p.get("phone"))));
			return true;
		case "/regphone":
			p = StubServer.params(ex);
			String phone = trim(p.get("phone"));
			StubServer.sendJson(ex, Users.useCode("reg", phone, p.get("code"))
					? register(phone, p.get("password"), phone) : Users.answer(1302, "验证码错误或已失效", null));
			return true;
		case "/logout":
			p = StubServer.params(ex);
			Users.User u = Users.byToken(p.get("token"));
			if (u != null) Users.logout(u);
			StubServer.sendJson(ex, u == null ? Users.answer(TOKEN_DEAD, "登录已失效", null) : Users.answer(0, "注销成功", null));
			return true;
		case "/userprofile":
			p = StubServer.params(ex);
			u = Users.byToken(p.get("token"));
			StubServer.sendJson(ex, u == null ? Users.answer(TOKEN_DEAD, "登录已失效，请重新登录", null)
					: Users.answer(0, "获取成功", Users.json(u)));
			return true;
		default:
			return false;
		}
	}

	private static String trim(String s) {
		return s == null ? "" : s.trim();
	}

	private static String auth(String name, String password) {
		Users.User u = Users.byName(name);
		if (u == null) return Users.answer(1001, "用户不存在", null);
		if (!u.password.equals(password)) return Users.answer(1002, "密码错误", null);
		Users.login(u);
		return Users.answer(0, "登录成功", Users.json(u));
	}

	/** A live token keeps its session for another token life. */
	private static String quickAuth(String token) {
		Users.User u = Users.byToken(token);
		if (u == null) return Users.answer(TOKEN_DEAD, "登录已过期，请重新登录", null);
		u.expiry = System.currentTimeMillis() / 1000 + Users.TOKEN_LIFE;
		return Users.answer(0, "登录成功", Users.json(u));
	}

	/** One guest account per device id; n is 1 when it was made now. */
	private static String quickLog(String device) {
		if (device == null || device.isEmpty()) return Users.answer(1003, "设备号为空", null);
		int n = 0;
		Users.User u;
		synchronized (Users.class) {
			u = Users.byDevice(device);
			if (u == null) {
				u = Users.create("", "", 0);
				u.device = device;
				n = 1;
			}
		}
		Users.login(u);
		JsonObject data = Users.json(u);
		data.addProperty("n", n);
		return Users.answer(0, "登录成功", data);
	}

	/** A new formal account (a phone account is named by its phone), logged in. */
	private static String register(String name, String password, String phone) {
		if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
			return Users.answer(1004, "帐号或密码不能为空", null);
		}
		Users.User u;
		synchronized (Users.class) {
			if (Users.byName(name) != null) return Users.answer(1005, phone.isEmpty() ? "该帐号已被注册" : "该手机号已被注册", null);
			u = Users.create(name, password, 1);
			u.phone = phone;
		}
		Users.login(u);
		return Users.answer(0, "注册成功", Users.json(u));
	}

	private static String phoneCode(String phone) {
		if (phone.isEmpty()) return Users.answer(1006, "请填写手机号码", null);
		if (Users.byName(phone) != null) return Users.answer(1005, "该手机号已被注册", null);
		Users.newCode("reg", phone);
		return Users.answer(0, "验证码已发送", null);
	}
}
