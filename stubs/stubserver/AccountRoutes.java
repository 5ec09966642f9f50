/* STAND-IN: routes of the stub sign-in server under /service/sdk (see StubServer); each group keeps its own file. */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

public class AccountRoutes extends StubServer.Routes {
	@Override
	protected boolean route(String path, HttpExchange ex) throws Exception {
		return LoginRoutes.route(path, ex) || ThirdPartyRoutes.route(path, ex) || UserCenterRoutes.route(path, ex)
				|| HelpRoutes.route(path, ex);
	}
}
