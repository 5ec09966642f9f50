package com.fentenix.network;

/**
 * Told by NetworkMonitor on each connectivity change: prefer is the state seen before (null at
 * the first change), connected the state now.
 */
interface NetworkStateListener {
	void onNetworkStateChanged(NetworkState prefer, NetworkState connected);
}
