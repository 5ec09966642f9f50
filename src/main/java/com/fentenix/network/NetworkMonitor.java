package com.fentenix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The connectivity receiver. ContextHolder.init registers it. It reads the active network, the
 * Wi-Fi BSSID and the mobile operator from the system services, tells its listeners on each
 * change and then refreshes the domain cache key (DomainRefreshTask).
 */
final class NetworkMonitor extends NetworkStateReceiver {
	static final NetworkMonitor instance = new NetworkMonitor();

	final Wifi wifi = new Wifi();
	private final CopyOnWriteArrayList<NetworkStateListener> listeners = new CopyOnWriteArrayList<NetworkStateListener>();
	private NetworkState state = null;

	private NetworkMonitor() {
	}

	void addListener(NetworkStateListener listener) {
		listeners.addIfAbsent(listener);
	}

	private NetworkInfo getActiveInfo() {
		ConnectivityManager cm = (ConnectivityManager) ContextHolder.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	NetworkType getNetworkType() {
		NetworkInfo info = getActiveInfo();
		if (info == null || !info.isConnected()) {
			return NetworkType.NONE;
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return NetworkType.WIFI;
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return NetworkType.MOBILE;
		}
		return NetworkType.UNKNOWN;
	}

	boolean isAvailable() {
		return getNetworkType() != NetworkType.NONE;
	}

	boolean isWifi() {
		return getNetworkType() == NetworkType.WIFI;
	}

	boolean isMobile() {
		return getNetworkType() == NetworkType.MOBILE;
	}

	private TelephonyManager getTelephony() {
		return (TelephonyManager) ContextHolder.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * The operator of the network the phone is on.
	 */
	MobileInfo getMobileInfo() {
		TelephonyManager tm = getTelephony();
		return new MobileInfo(tm == null ? null : tm.getNetworkOperator());
	}

	/**
	 * The operator the SIM card is configured for.
	 */
	Operator getConfiguredOperator() {
		TelephonyManager tm = getTelephony();
		return Operator.fromCode(tm == null ? null : tm.getSimOperator());
	}

	/**
	 * The MCC+MNC code of the mobile network, or null when unknown.
	 */
	String getMobileKey() {
		String code = getMobileInfo().code;
		return code == null || code.length() == 0 ? null : code;
	}

	@Override
	public void onConnectivityChanged() {
		NetworkType type = getNetworkType();
		NetworkState previous = state;
		state = new NetworkState(type, type == NetworkType.WIFI ? wifi.getBssid()
				: type == NetworkType.MOBILE ? getMobileKey() : null);
		for (NetworkStateListener listener : listeners) {
			listener.onNetworkStateChanged(previous, state);
		}
		new Handler(Looper.getMainLooper()).post(new DomainRefreshTask());
	}

	static final class MobileInfo {
		final String code;

		MobileInfo(String code) {
			this.code = code;
		}

		Operator getOperator() {
			return Operator.fromCode(code);
		}
	}

	static final class Wifi {
		WifiInfo getInfo() {
			WifiManager wm = (WifiManager) ContextHolder.getSystemService(Context.WIFI_SERVICE);
			return wm == null ? null : wm.getConnectionInfo();
		}

		String getBssid() {
			WifiInfo info = getInfo();
			return info == null ? null : info.getBSSID();
		}
	}
}
