/*
 * Runs DomainManager through simulated network changes under Robolectric and checks what
 * resolveHost returns. The connect helper makes the system report an active network of a given
 * type with a Wi‑Fi BSSID, broadcasts CONNECTIVITY_ACTION and drains the main looper so the
 * manager sees the change before the next assertion. The single test resolves with a primary host
 * set, then shows the answer surviving on the same Wi‑Fi network and gone after a switch to
 * another BSSID; on mobile, the answer depends on the reported network operator.
 */
package com.fentenix.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class DomainManagerTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Sets both the active NetworkInfo of the given ConnectivityManager type and the Wi‑Fi
	 * connection info; bssid may be null, as in the mobile case.
	 */
	private void connect(int type, String bssid) {
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
						type, 0, true, NetworkInfo.State.CONNECTED));
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setBSSID(bssid);
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// Idling the main looper delivers the queued broadcast before connect returns, so the next
		// resolveHost call already sees the new network.
		shadowOf(Looper.getMainLooper()).idle();
	}

	// One method: DomainManager and NetworkMonitor are process-wide singletons.
	@Test
	public void resolvesOnWifiPerNetworkAndByOperatorOnMobile() {
		DomainManager.init(app);
		DomainManager manager = DomainManager.getInstance();
		connect(ConnectivityManager.TYPE_WIFI, "aa:bb:cc:00:00:01");
		manager.setPrimaryHost("localhost");
		assertEquals("127.0.0.1", manager.resolveHost("localhost"));
		// With no primary host, any later answer for localhost can only come from what was
		// resolved earlier on this network.
		manager.setPrimaryHost(null);
		assertEquals("127.0.0.1", manager.resolveHost("localhost")); // from the cache
		// A host never resolved on this network gets null.
		assertNull(manager.resolveHost("unconfigured.example"));
		connect(ConnectivityManager.TYPE_WIFI, "aa:bb:cc:00:00:02");
		assertNull(manager.resolveHost("localhost")); // the other network's cache is gone

		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setSimOperator("46000");
		shadowOf(phone).setNetworkOperator("46001");
		connect(ConnectivityManager.TYPE_MOBILE, null);
		assertNull(manager.resolveHost("localhost"));
		// Only the network operator changes here, with no new connectivity broadcast, yet the
		// answer changes, so the operator is read at resolve time.
		shadowOf(phone).setNetworkOperator("46000");
		assertEquals("203.0.113.1", manager.resolveHost("localhost"));
	}
}
