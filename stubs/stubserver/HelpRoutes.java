/* STAND-IN: stub sign-in server routes for more games and the forum link (issue 11); see StubServer and Users. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

public class HelpRoutes {
	public static boolean route(String path, HttpExchange ex) throws Exception {
		return false;
	}
}
