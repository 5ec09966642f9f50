package com.fentenix.network;

/**
 * Told by NetworkMonitor on each connectivity change: previous is the state seen before (null at
 * the first change), connected the state now.
 */
interface NetworkStateListener {
	void onNetworkStateChanged(NetworkState previous, NetworkState connected);
}
