package examples;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.fentenix.network.DomainManager;

/**
 * Uses DomainManager as a caller would: init, configure the primary host, resolve it twice
 * (the second time from the cache on Wi-Fi) and resolve a host that is not configured.
 */
public class DomainManagerExample {
	private static final String TAG = "DomainManagerExample";

	public static void run(Activity activity) {
		DomainManager.init(activity);
		DomainManager manager = DomainManager.getInstance();
		manager.setPrimaryHost("localhost");
		ConnectivityManager cm = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		Log.i(TAG, "network: " + (info == null || !info.isConnected() ? "none"
				: info.getType() == ConnectivityManager.TYPE_WIFI ? "Wi-Fi"
				: info.getType() == ConnectivityManager.TYPE_MOBILE ? "mobile" : "other"));
		Log.i(TAG, "resolveHost(localhost) = " + manager.resolveHost("localhost"));
		Log.i(TAG, "resolveHost(localhost) again = " + manager.resolveHost("localhost"));
		Log.i(TAG, "resolveHost(unconfigured.example) = "
				+ manager.resolveHost("unconfigured.example"));
	}
}
