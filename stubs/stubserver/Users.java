/*
 * STAND-IN: the account store of the stub sign-in server (see StubServer). Users, passwords (in the form the SDK
 * sends), phones, tokens and SMS codes live in memory; an SMS code is logged instead of being sent to a phone.
 */
package stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class Users {
	/** Seconds a token lives. */
	public static final long TOKEN_LIFE = 7 * 24 * 3600;

	public static class User {
		public String id, name = "", password = "", phone = "", nickname = "", device = "", third = "", thirdId = "";
		public String token = "", longToken = "";
		/** 1 = a formal account (name and password), 0 = a guest or third-party account. */
		public int bound;
		public long expiry;
	}

	private static final List<User> users = new ArrayList<>();
	private static final Map<String, String> codes = new ConcurrentHashMap<>();
	private static final Random random = new Random();
	private static int nextId = 100001;

	public static synchronized User create(String name, String password, int bound) {
		User u = new User();
		u.id = String.valueOf(nextId++);
		u.name = name == null ? "" : name;
		u.password = password == null ? "" : password;
		u.bound = bound;
		users.add(u);
		return u;
	}

	private interface Match {
		boolean is(User u);
	}

	private static synchronized User find(Match m) {
		for (User u : users) {
			if (m.is(u)) return u;
		}
		return null;
	}

	public static User byName(String name) {
		return name == null || name.isEmpty() ? null : find(u -> name.equals(u.name) || name.equals(u.phone));
	}

	public static User byPhone(String phone) {
		return phone == null || phone.isEmpty() ? null : find(u -> phone.equals(u.phone));
	}

	public static User byDevice(String device) {
		return device == null || device.isEmpty() ? null : find(u -> device.equals(u.device));
	}

	public static User byThird(String third, String thirdId) {
		return find(u -> !u.third.isEmpty() && u.third.equals(third) && u.thirdId.equals(thirdId));
	}

	/** The user holding this live token, or null. */
	public static User byToken(String token) {
		long now = System.currentTimeMillis() / 1000;
		return token == null || token.isEmpty() ? null
				: find(u -> (token.equals(u.token) || token.equals(u.longToken)) && u.expiry > now);
	}

	/** Gives the user a new token pair. */
	public static synchronized void login(User u) {
		u.token = UUID.randomUUID().toString().replace("-", "");
		u.longToken = UUID.randomUUID().toString().replace("-", "");
		u.expiry = System.currentTimeMillis() / 1000 + TOKEN_LIFE;
	}

	public static synchronized void logout(User u) {
		u.token = "";
		u.longToken = "";
		u.expiry = 0;
	}

	/** Makes a six-digit SMS code for this purpose and phone, and logs it (the stand-in for the phone). */
	public static String newCode(String purpose, String phone) {
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(purpose + ":" + phone, code);
		StubServer.log("SMS code for " + phone + " (" + purpose + "): " + code);
		return code;
	}

	/** True once for the code last sent for this purpose and phone. */
	public static boolean useCode(String purpose, String phone, String code) {
		return code != null && !code.isEmpty() && codes.remove(purpose + ":" + phone, code);
	}

	/** The user's fields under the short keys the SDK reads (id, t, lt, l, b, u, mp, u2). */
	public static JsonObject json(User u) {
		JsonObject o = new JsonObject();
		o.addProperty("id", u.id);
		o.addProperty("t", u.token);
		o.addProperty("lt", u.longToken);
		o.addProperty("l", String.valueOf(u.expiry));
		o.addProperty("b", u.bound);
		o.addProperty("u", u.name);
		o.addProperty("mp", u.phone);
		o.addProperty("u2", u.nickname);
		return o;
	}

	/** {code, message, data} as the SDK's servers answer. */
	public static String answer(int code, String message, Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("message", message);
		if (data instanceof JsonObject) o.add("data", (JsonObject) data);
		else if (data instanceof com.google.gson.JsonElement) o.add("data", (com.google.gson.JsonElement) data);
		else if (data != null) o.addProperty("data", data.toString());
		return o.toString();
	}
}
