/*
 * STAND-IN: stub sign-in server routes for more games and the forum link; see StubServer and Users.
 * It lists a few games whose icons are small solid PNGs it draws and serves itself, and links a plain forum page.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

public class HelpRoutes {
	/** The games listed by /hotgames: title, details, icon colour. */
	private static final Object[][] GAMES = {
			{ "龙之战记", "动作角色扮演，热血开战", 0xE53935 },
			{ "星海物语", "太空策略经营", 0x1E88E5 },
			{ "萌宠消消乐", "休闲三消，轻松一刻", 0x43A047 } };
	/** The forum link /bbslink hands out; null means this server's own forum page. */
	public static String bbsLink = null;

	public static boolean route(String path, HttpExchange ex) throws Exception {
		String base = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getHttpContext().getPath();
		if (path.equals("/hotgames")) {
			if (Users.byToken(StubServer.params(ex).get("token")) == null) {
				StubServer.sendJson(ex, Users.answer(1, "登录已失效，请重新登录", null));
				return true;
			}
			JsonArray list = new JsonArray();
			for (int i = 0; i < GAMES.length; i++) {
				JsonObject g = new JsonObject();
				g.addProperty("title", (String) GAMES[i][0]);
				g.addProperty("details", (String) GAMES[i][1]);
				g.addProperty("icon", base + "/hotgames/icon" + i + ".png");
				g.addProperty("dl_page", base + "/hotgames/download" + i);
				list.add(g);
			}
			StubServer.sendJson(ex, Users.answer(0, "成功", list));
		} else if (path.matches("/hotgames/icon\\d+\\.png")) {
			int i = Integer.parseInt(path.replaceAll("\\D", ""));
			if (i >= GAMES.length) return false;
			BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 48; x++) {
				for (int y = 0; y < 48; y++) img.setRGB(x, y, (Integer) GAMES[i][2]);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, "png", out);
			StubServer.send(ex, 200, "image/png", out.toByteArray());
		} else if (path.equals("/bbslink")) {
			StubServer.sendJson(ex, Users.answer(0, "成功", bbsLink != null ? bbsLink : base + "/bbs"));
		} else if (path.equals("/bbs") || path.startsWith("/hotgames/download")) {
			String page = "<html><body><h1>" + (path.equals("/bbs") ? "游戏论坛" : "游戏下载") + "</h1></body></html>";
			StubServer.send(ex, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
		} else {
			return false;
		}
		return true;
	}
}
