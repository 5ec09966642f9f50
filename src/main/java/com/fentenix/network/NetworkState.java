package com.fentenix.network;

/**
 * The network the monitor saw at one broadcast: its type and its key (Wi-Fi BSSID or mobile
 * operator code).
 */
final class NetworkState {
	final NetworkType type;
	final String key;

	NetworkState(NetworkType type, String key) {
		this.type = type;
		this.key = key;
	}
}
