/* STAND-IN: stub sign-in server routes for find password and third-party login (issue 5); see StubServer and Users. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

public class ThirdPartyRoutes {
	public static boolean route(String path, HttpExchange ex) throws Exception {
		return false;
	}
}
