/* STAND-IN: stub sign-in server routes for user center, password, phone and user-name binding; see StubServer and Users. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public class UserCenterRoutes {
	public static boolean route(String path, HttpExchange ex) throws Exception {
		if (!path.equals("/modifypwd") && !path.equals("/applyphonecode") && !path.equals("/bindphone")
				&& !path.equals("/unbindphone") && !path.equals("/bindusername")) {
			return false;
		}
		Map<String, String> p = StubServer.params(ex);
		Users.User u = Users.byToken(p.get("token"));
		String phone = p.getOrDefault("phone", "");
		String password = p.getOrDefault("password", "");
		String answer;
		if (u == null) {
			answer = Users.answer(1, "登录已失效，请重新登录", null);
		} else if (path.equals("/modifypwd")) {
			if (!u.password.equals(p.get("oldpassword"))) {
				answer = Users.answer(1, "原密码错误", null);
			} else {
				u.password = password;
				answer = Users.answer(0, "修改密码成功", Users.json(u));
			}
		} else if (path.equals("/applyphonecode")) {
			String type = p.getOrDefault("type", "");
			Users.User owner = Users.byPhone(phone);
			if (type.equals("bindphone") && owner != null) {
				answer = Users.answer(1, "该手机号已被绑定", null);
			} else if (type.equals("unbindphone") && owner != u) {
				answer = Users.answer(1, "该手机号不是本账号绑定的手机", null);
			} else if (!type.equals("bindphone") && !type.equals("unbindphone")) {
				answer = Users.answer(1, "参数错误", null);
			} else {
				Users.newCode(type, phone);
				answer = Users.answer(0, "验证码已发送", null);
			}
		} else if (path.equals("/bindphone")) {
			if (Users.byPhone(phone) != null) {
				answer = Users.answer(1, "该手机号已被绑定", null);
			} else if (u.bound == 0 && password.isEmpty()) {
				answer = Users.answer(1, "请设置登录密码", null);
			} else if (!Users.useCode("bindphone", phone, p.get("code"))) {
				answer = Users.answer(1, "验证码错误", null);
			} else {
				// a guest or third-party account becomes a phone account with the password it sent
				if (u.bound == 0 || (!u.phone.isEmpty() && u.phone.equals(u.name))) u.name = phone;
				if (!password.isEmpty()) u.password = password;
				u.bound = 1;
				u.phone = phone;
				answer = Users.answer(0, "绑定手机成功", Users.json(u));
			}
		} else if (path.equals("/unbindphone")) {
			if (u.phone.isEmpty() || !u.phone.equals(phone)) {
				answer = Users.answer(1, "该手机号不是本账号绑定的手机", null);
			} else if (!Users.useCode("unbindphone", phone, p.get("code"))) {
				answer = Users.answer(1, "验证码错误", null);
			} else {
				u.phone = "";
				answer = Users.answer(0, "解绑手机成功", Users.json(u));
			}
		} else {
			String name = p.getOrDefault("username", "");
			if (u.bound != 0) {
				answer = Users.answer(1, "该账号已绑定", null);
			} else if (name.isEmpty() || password.isEmpty()) {
				answer = Users.answer(1, "账号和密码不能为空", null);
			} else if (Users.byName(name) != null) {
				answer = Users.answer(1, "账号已存在", null);
			} else {
				u.name = name;
				u.password = password;
				u.bound = 1;
				answer = Users.answer(0, "绑定账号成功", Users.json(u));
			}
		}
		StubServer.sendJson(ex, answer);
		return true;
	}
}
