/* STAND-IN: stub sign-in server routes for user center, password, phone and user-name binding (issue 6); see StubServer and Users. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

public class UserCenterRoutes {
	public static boolean route(String path, HttpExchange ex) throws Exception {
		return false;
	}
}
