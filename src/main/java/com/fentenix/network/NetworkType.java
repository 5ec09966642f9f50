/*
 * Network kinds, each carrying a lowercase text value that getValue returns.
 */
package com.fentenix.network;

/**
 * Kind of the active network.
 */
enum NetworkType {
	NONE("none"), WIFI("wifi"), MOBILE("mobile"), UNKNOWN("unknown");

	private final String value;

	NetworkType(String value) {
		this.value = value;
	}

	String getValue() {
		return value;
	}
}
