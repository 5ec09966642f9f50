/* STAND-IN: stub sign-in server routes for login, register, guest, logout (issue 4); see StubServer and Users. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

public class LoginRoutes {
	public static boolean route(String path, HttpExchange ex) throws Exception {
		return false;
	}
}
