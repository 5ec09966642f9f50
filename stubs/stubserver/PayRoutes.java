/* STAND-IN: routes of the stub server under /payment (see StubServer). */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

public class PayRoutes extends StubServer.Routes {
	@Override
	protected boolean route(String path, HttpExchange ex) throws Exception {
		return false;
	}
}
