/*
 * STAND-IN: the SDK's sign-in and billing servers (account /service/sdk, pay /payment, customer service
 * /customservice, the cn.caldetra pay server /caldetra/app, and the registration agreement page
 * /pages/policies_terms.html). One plain JDK HttpServer on 127.0.0.1; the
 * code's fixed hosts reach it through the JVM proxy settings (http.proxyHost/http.proxyPort), and it routes by path.
 * It keeps what it is told in memory; billing answers unpaid.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class StubServer {
	private static HttpServer server;
	private static final String AGREEMENT = "<html><body><h1>用户注册协议</h1><p>注册即表示您同意遵守本协议。</p>"
			+ "<p>请妥善保管您的账号和密码。</p><p>我们依法保护您的个人信息。</p></body></html>";

	/** Starts the server once (port 0: any free port) and points the JVM's plain-http proxy at it. */
	public static synchronized int start(int port) throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			server.createContext("/service/sdk", new AccountRoutes());
			server.createContext("/payment", new PayRoutes());
			server.createContext("/customservice", new ServiceRoutes());
			server.createContext("/caldetra/app", new CaldetraRoutes());
			server.createContext("/pages/policies_terms.html",
					ex -> send(ex, 200, "text/html; charset=utf-8", AGREEMENT.getBytes(StandardCharsets.UTF_8)));
			server.start();
		}
		int p = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(p));
		System.setProperty("http.nonProxyHosts", "");
		return p;
	}

	public static void log(String line) {
		System.out.println("[stub-server] " + line);
	}

	public static void main(String[] args) throws Exception {
		log("listening on 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
	}

	/** Query string and url-encoded form body, merged. */
	public static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> map = new LinkedHashMap<>();
		parse(ex.getRequestURI().getRawQuery(), map);
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.startsWith("multipart/")) {
			parse(new String(body(ex), StandardCharsets.UTF_8), map);
		}
		return map;
	}

	public static byte[] body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void parse(String s, Map<String, String> map) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			if (i <= 0) continue;
			map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8),
					URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
		}
	}

	public static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(data);
		}
	}

	public static void sendJson(HttpExchange ex, String json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	/** A route table: the path after the context names the handler. */
	public abstract static class Routes implements HttpHandler {
		@Override
		public void handle(HttpExchange ex) throws IOException {
			String path = ex.getRequestURI().getPath().substring(ex.getHttpContext().getPath().length());
			try {
				log(ex.getRequestMethod() + " " + ex.getRequestURI().getPath());
				if (!route(path, ex)) send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} catch (Exception e) {
				log("error on " + path + ": " + e);
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				ex.close();
			}
		}

		/** Answers the request and returns true, or returns false when no route matches. */
		protected abstract boolean route(String path, HttpExchange ex) throws Exception;
	}
}
