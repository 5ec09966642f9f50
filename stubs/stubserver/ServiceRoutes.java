/*
 * STAND-IN: routes of the stub server under /customservice (see StubServer): the FAQ, the customer-service contacts,
 * and the questions users submit (kept in memory with their screenshots, which it serves back by url).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceRoutes extends StubServer.Routes {
	private static final String[][] FAQ = {
			{ "充值后没有到账怎么办？", "请稍等几分钟后重新登录游戏；仍未到账请提交充值问题并附上截图。" },
			{ "忘记密码怎么办？", "在登录界面点击“忘记密码”，通过绑定的手机找回。" },
			{ "如何绑定手机？", "进入个人中心-个人信息，点击“绑定手机”并填写验证码。" } };

	private static class Question {
		int id;
		String appId, userId, type, content, phone, time;
		List<byte[]> images = new ArrayList<>();
		List<String> replies = new ArrayList<>();
	}

	private static final List<Question> questions = new ArrayList<>();

	/** The customer-service agent (a person, not part of the stand-in) answers the newest question. */
	public static void replyToNewest(String comment) {
		synchronized (questions) {
			questions.get(questions.size() - 1).replies.add(comment);
		}
	}

	@Override
	protected boolean route(String path, HttpExchange ex) throws Exception {
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getHttpContext().getPath();
		if (path.equals("/getfaq")) {
			JsonArray list = new JsonArray();
			for (String[] f : FAQ) {
				JsonObject o = new JsonObject();
				o.addProperty("q", f[0]);
				o.addProperty("a", f[1]);
				list.add(o);
			}
			StubServer.sendJson(ex, Users.answer(0, "成功", list));
		} else if (path.equals("/getinfo")) {
			JsonObject o = new JsonObject();
			o.addProperty("qq", "800012345");
			o.addProperty("phone", "400-800-1234");
			StubServer.sendJson(ex, Users.answer(0, "成功", o));
		} else if (path.equals("/ask")) {
			Map<String, byte[]> parts = multipart(ex);
			Question q = new Question();
			q.appId = text(parts.get("appid"));
			q.userId = text(parts.get("userid"));
			q.type = text(parts.get("type"));
			q.content = text(parts.get("content"));
			q.phone = text(parts.get("phone"));
			q.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
			for (String name : new String[] { "image1", "image2" }) {
				if (parts.get(name) != null && parts.get(name).length > 0) q.images.add(parts.get(name));
			}
			if (q.content.isEmpty() || q.userId.isEmpty()) {
				StubServer.sendJson(ex, Users.answer(1, "问题内容不能为空", null));
				return true;
			}
			synchronized (questions) {
				q.id = questions.size() + 1;
				questions.add(q);
			}
			StubServer.log("question " + q.id + " from user " + q.userId + " (type " + q.type + ", phone " + q.phone + ", "
					+ q.images.size() + " images): " + q.content);
			StubServer.sendJson(ex, Users.answer(0, "提交成功", null));
		} else if (path.matches("/img/\\d+_\\d+\\.jpg")) {
			String[] n = path.substring(5, path.length() - 4).split("_");
			int id = Integer.parseInt(n[0]), i = Integer.parseInt(n[1]);
			synchronized (questions) {
				if (id < 1 || id > questions.size() || i >= questions.get(id - 1).images.size()) return false;
				StubServer.send(ex, 200, "image/jpeg", questions.get(id - 1).images.get(i));
			}
		} else if (path.equals("/getasksbygameandppid")) {
			Map<String, String> p = StubServer.params(ex);
			String last = p.getOrDefault("lastid", "");
			int lines = Integer.parseInt(p.getOrDefault("lines", "5"));
			JsonArray list = new JsonArray();
			synchronized (questions) {
				for (int k = questions.size() - 1; k >= 0 && list.size() < lines; k--) {
					Question q = questions.get(k);
					if (!q.userId.equals(p.get("userid")) || !q.appId.equals(p.get("appid"))) continue;
					if (!last.isEmpty() && q.id >= Integer.parseInt(last)) continue;
					JsonObject o = new JsonObject();
					o.addProperty("id", String.valueOf(q.id));
					o.addProperty("createtime", q.time);
					o.addProperty("type", q.type);
					o.addProperty("is_reply", q.replies.isEmpty() ? "0" : "2");
					o.addProperty("comment", q.content);
					JsonArray imgs = new JsonArray();
					for (int i = 0; i < q.images.size(); i++) {
						JsonObject img = new JsonObject();
						img.addProperty("uri", base + "/img/" + q.id + "_" + i + ".jpg");
						imgs.add(img);
					}
					o.add("imglist", imgs);
					JsonArray replies = new JsonArray();
					for (String r : q.replies) {
						JsonObject reply = new JsonObject();
						reply.addProperty("comment", r);
						replies.add(reply);
					}
					o.add("replylist", replies);
					list.add(o);
				}
			}
			StubServer.sendJson(ex, Users.answer(0, "成功", list));
		} else {
			return false;
		}
		return true;
	}

	private static String text(byte[] b) {
		return b == null ? "" : new String(b, StandardCharsets.UTF_8);
	}

	/** The parts of a multipart/form-data body by name (fields and files alike); a form body gives its fields. */
	private static Map<String, byte[]> multipart(HttpExchange ex) throws Exception {
		Map<String, byte[]> parts = new LinkedHashMap<>();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/")) {
			for (Map.Entry<String, String> e : StubServer.params(ex).entrySet()) {
				parts.put(e.getKey(), e.getValue().getBytes(StandardCharsets.UTF_8));
			}
			return parts;
		}
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
		// ISO-8859-1 keeps one char per byte, so the file bytes come back unchanged
		String body = new String(StubServer.body(ex), StandardCharsets.ISO_8859_1);
		for (String part : body.split(java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			int name = part.indexOf("name=\"");
			if (head < 0 || name < 0 || name > head) continue;
			String data = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			parts.put(part.substring(name + 6, part.indexOf('"', name + 6)), data.getBytes(StandardCharsets.ISO_8859_1));
		}
		return parts;
	}
}
