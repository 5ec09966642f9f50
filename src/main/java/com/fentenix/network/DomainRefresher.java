package com.fentenix.network;

/**
 * Re-reads the network key after a change, which clears the host cache when the network
 * (Wi-Fi BSSID or mobile operator) is another one.
 */
final class DomainRefresher {
	static void refresh() {
		DomainManager.getInstance().refreshNetworkKey();
	}
}
