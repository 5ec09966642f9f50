/*
 * Resolves up to three configured host names to IP addresses and caches the results per network.
 * The singleton registers with NetworkMonitor and runs each lookup on a HostResolver thread that
 * writes into hostCache. On Wi-Fi, resolveHost waits on that cache; on mobile it returns a fixed
 * address chosen by operator. Network changes reach onNetworkStateChanged, which calls
 * refreshNetworkKey; a new key clears both caches and, on Wi-Fi, starts fresh lookups. A host
 * matching none of the three setters is never resolved.
 */
package com.fentenix.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.concurrent.ConcurrentHashMap;

/**
 * DomainManager负责域名转成IP地址，并且负责地址缓存 cache ip addresses of all network
 */
public final class DomainManager implements NetworkStateListener {
	private static DomainManager instance = null;
	/**
	 * Identifies the current network: the BSSID on Wi-Fi or a mobile key otherwise, and null when
	 * unknown. Each resolver records this value when it starts.
	 */
	private String networkKey = NetworkType.NONE.getValue();
	/**
	 * Keyed by host name. HostResolver threads fill it, and it is cleared whenever the network key
	 * changes.
	 */
	private ConcurrentHashMap<String, String> hostCache  = new ConcurrentHashMap<String, String>(); // host->ip
	private HostResolver[] primaryResolvers = null;
	private HostResolver[] secondaryResolvers = null;
	private HostResolver[] tertiaryResolvers = null;

	public String primaryHost = null;
	public String secondaryHost = null;
	public String tertiaryHost = null;

	private ConnectivityManager connectivityManager = null;
	private int networkType = -1;
	/**
	 * Used only on mobile; it is returned for any host until refreshNetworkKey clears it.
	 */
	private String cachedIp = null;

	private DomainManager() {
		primaryResolvers = new HostResolver[1];
		secondaryResolvers = new HostResolver[1];
		tertiaryResolvers = new HostResolver[1];
		NetworkMonitor.instance.addListener(this);
	}

	public static synchronized DomainManager getInstance() {
		if (instance == null) {
			instance = new DomainManager();
		}
		return instance;
	}

	/**
	 * 初始化 Context is the application's context
	 * 
	 * @param context
	 */
	public static void init(Context context) {
		// Stores the application context in ContextHolder, from which onNetworkStateChanged later
		// gets the connectivity service.
		ContextHolder.init(context);
	}

	/**
	 * The loop runs once and looks only at slot 0. A missing or finished thread is replaced and
	 * started, so a completed lookup is repeated on the next cache miss. A thread started under
	 * another key is cancelled and replaced. A running thread with the current non-null key is
	 * reused. When both keys are null, the thread is cancelled and null is returned.
	 */
	private synchronized HostResolver getPrimaryResolver() {
		for (int i = 0, len = primaryResolvers.length; i < len; i++) {
			if (primaryResolvers[0] == null
					|| !primaryResolvers[0].isAlive()) {
				primaryResolvers[0] = new HostResolver(primaryHost, networkKey);
				primaryResolvers[0].start();
				return primaryResolvers[0];
			} else if (primaryResolvers[0].getNetworkKey() != networkKey) {
				// The key test above compares references. refreshNetworkKey assigns a new String
				// only when the key really changes, so a resolver created after that assignment
				// holds the identical object.
				primaryResolvers[0].cancel();
				// The old network's lookup is dropped; this network's starts now.
				primaryResolvers[0] = new HostResolver(primaryHost, networkKey);
				primaryResolvers[0].start();
				return primaryResolvers[0];
			} else if (primaryResolvers[0].getNetworkKey() == networkKey) {
				if (networkKey != null) {
					return primaryResolvers[0];
				} else {
					primaryResolvers[0].cancel();
				}
			}
		}
		return null;
	}

	/**
	 * Follows the same rules as getPrimaryResolver, for secondaryHost.
	 */
	private synchronized HostResolver getSecondaryResolver() {
		for (int i = 0, len = secondaryResolvers.length; i < len; i++) {
			if (secondaryResolvers[0] == null
					|| !secondaryResolvers[0].isAlive()) {
				secondaryResolvers[0] = new HostResolver(secondaryHost,
						networkKey);
				secondaryResolvers[0].start();
				return secondaryResolvers[0];
			} else if (secondaryResolvers[0].getNetworkKey() != networkKey) {
				secondaryResolvers[0].cancel();
				// The old network's lookup is dropped; this network's starts now.
				secondaryResolvers[0] = new HostResolver(secondaryHost, networkKey);
				secondaryResolvers[0].start();
				return secondaryResolvers[0];
			} else if (secondaryResolvers[0].getNetworkKey() == networkKey) {
				if (networkKey != null) {
					return secondaryResolvers[0];
				} else {
					secondaryResolvers[0].cancel();
				}
			}
		}
		return null;
	}

	/**
	 * Follows the same rules as getPrimaryResolver, for tertiaryHost.
	 */
	private synchronized HostResolver getTertiaryResolver() {
		for (int i = 0, len = tertiaryResolvers.length; i < len; i++) {
			if (tertiaryResolvers[0] == null || !tertiaryResolvers[0].isAlive()) {
				tertiaryResolvers[0] = new HostResolver(tertiaryHost,
						networkKey);
				tertiaryResolvers[0].start();
				return tertiaryResolvers[0];
			} else if (tertiaryResolvers[0].getNetworkKey() != networkKey) {
				tertiaryResolvers[0].cancel();
				// The old network's lookup is dropped; this network's starts now.
				tertiaryResolvers[0] = new HostResolver(tertiaryHost, networkKey);
				tertiaryResolvers[0].start();
				return tertiaryResolvers[0];
			} else if (tertiaryResolvers[0].getNetworkKey() == networkKey) {
				if (networkKey != null) {
					return tertiaryResolvers[0];
				} else {
					tertiaryResolvers[0].cancel();
				}
			}
		}
		return null;
	}

	/**
	 * 域名解析IP
	 * 
	 * @param host
	 * @return IP
	 */
	public final String resolveHost(String host) {
		String ret = null;
		// Only Wi-Fi uses real lookups; on a network that is neither Wi-Fi nor mobile the result
		// is null.
		if (NetworkMonitor.instance.isWifi()) {
			ret = host == null ? null : hostCache.get(host);
			if (ret == null) {
				HostResolver resolver = null;
				// 根据域名获取对应的ip
				if (host != null && host.length() > 0 && host.equals(primaryHost)) {
					resolver = getPrimaryResolver();
				} else if (host != null && host.length() > 0 && host.equals(secondaryHost)) {
					resolver = getSecondaryResolver();
				} else if (host != null && host.length() > 0 && host.equals(tertiaryHost)) {
					resolver = getTertiaryResolver();
				}
				// The resolver is null when host matches no configured host or the current key is
				// null, so the caller gets null without waiting.
				if (resolver == null) {
					return ret;
				}

				// 最长等待20秒
				long waitTime = 0;
				// Polls every 10 ms until the cache holds the address, the resolver finishes, or
				// the counted sleep passes 20,000 ms. A lookup that finishes without storing,
				// through failure or cancel, yields null. Only the sleeps are counted, so the real
				// wait can run longer.
				while (true) {
					ret = hostCache.get(host);
					if (ret != null) {
						break;
					}
					if (waitTime > 20000
							|| resolver.isFinished()) {
						break;
					}
					try {
						Thread.sleep(10L);
						waitTime += 10L;
					} catch (InterruptedException e) {
						// On interrupt, returns what was read so far, which is null here, and keeps
						// the thread's interrupt status for the caller.
						Log.e("DomainManager", "domain ip Exception", e);
						Thread.currentThread().interrupt();
						return ret;
					}
				}
			}
		} else if (NetworkMonitor.instance.isMobile()) {
			// 中国移动、联通、电信使用固定IP
			if (this.cachedIp != null) {
				// The same cached address is returned whatever host is asked for.
				ret = this.cachedIp;
			} else {

				Operator operator = NetworkMonitor.instance.getMobileInfo().getOperator();
				String confNet = NetworkMonitor.instance.getConfiguredOperator().name();
				// A fixed address is used only when the detected operator equals the configured
				// one and is one of the three named. Otherwise the result is null and nothing is
				// cached.
				if (operator.name().equals(confNet)) {
					if (operator.name().equals(Operator.CHINA_MOBILE.name())) {
						Log.i("DomainManager",
								"Use china mobile ip 203.0.113.1");
						ret = "203.0.113.1";
						// IP会被缓存
						this.cachedIp = "203.0.113.1";
					} else if (operator.name()
							.equals(Operator.CHINA_UNICOM.name())) {
						Log.i("DomainManager",
								"Use china unicom ip 203.0.113.2");
						ret = "203.0.113.2";
						this.cachedIp = "203.0.113.2";
					} else if (operator.name()
							.equals(Operator.CHINA_TELECOM.name())) {
						Log.i("DomainManager",
								"Use china telecom ip 203.0.113.3");
						ret = "203.0.113.3";
						this.cachedIp = "203.0.113.3";
					}
				}
			}
		}

		return ret;
	}

	/**
	 * 根据网络状态决定更新网络状态的key，即网络mac和HostResolver相关运营商的判断
	 */
	public final void refreshNetworkKey() {
		// Does nothing while no network is available, so the old key and caches are kept.
		if (NetworkMonitor.instance.isAvailable()) {
			String key = null;
			if (NetworkMonitor.instance.isMobile()) {
				key = NetworkMonitor.instance.getMobileKey();
			} else if (NetworkMonitor.instance.isWifi()) {
				key = NetworkMonitor.instance.wifi.getBssid();
			} else {
				Log.e("DomainManager", "getKey Network("
						+ NetworkMonitor.instance.getNetworkType()
						+ ") is unkown");
			}

			if ("00:00:00:00:00:00".equals(key)) {
				key = null;
			}

			boolean refreshCache = false;
			// An unknown network type or the rejected BSSID leaves key null, and a null key clears
			// the caches on every call. A non-null key clears them only when it differs, ignoring
			// case.
			if (key == null) {
				networkKey = null;
				refreshCache = true;
			} else {
				if (!key.equalsIgnoreCase(networkKey)) {
					networkKey = key;
					refreshCache = true;
				}
			}

			if (refreshCache) {
				hostCache.clear();
				// The fixed address was for the previous mobile operator.
				cachedIp = null;
				// Starting lookups now means later resolveHost calls find the cache filled or a
				// resolver already running.
				if (NetworkMonitor.instance.isWifi()) { // 多个domain 需要重新解析
					if (primaryHost != null && primaryHost.length() > 0) {
						getPrimaryResolver();
					}
					if (secondaryHost != null && secondaryHost.length() > 0) {
						getSecondaryResolver();
					}
					if (tertiaryHost != null && tertiaryHost.length() > 0) {
						getTertiaryResolver();
					}
				}
			}
		}
	}
	
	/**
	 * 域名
	 * 
	 * @param host
	 *            new host
	 */
	public final void setPrimaryHost(String host) {
		this.primaryHost = host;
	}

	/**
	 * 备用域名
	 * 
	 * @param host
	 *            secondary host
	 */
	public final void setSecondaryHost(String host) {
		this.secondaryHost = host;
	}

	/**
	 * 备用域名
	 * 
	 * @param host
	 *            Tertiary host
	 */
	public final void setTertiaryHost(String host) {
		this.tertiaryHost = host;
	}

	@Override
	public final void onNetworkStateChanged(NetworkState previous, NetworkState connected) {
		// Wifi状态的查看
		NetworkInfo info = null;
		try {
			if (connectivityManager == null) {
				connectivityManager = (ConnectivityManager) ContextHolder
						.getSystemService(Context.CONNECTIVITY_SERVICE);
			}
			info = connectivityManager.getActiveNetworkInfo();
			Log.i("DomainManager", "NetworkChangeReceiver " + info);

			if (NetworkMonitor.instance.isAvailable()) {
				if (NetworkMonitor.instance.isWifi()) {
					Log.i("DomainManager", "WIFI info : "
							+ NetworkMonitor.instance.wifi.getInfo());
				}
			}

			// A refresh happens only when the connected network's type changes. Setting
			// networkType to -1 on disconnect or error makes the next connection refresh even when
			// its type is unchanged.
			if (info != null && info.isConnected()) {
				if (networkType != info.getType()) { // 网络类型变化
					DomainManager.getInstance().refreshNetworkKey(); // 更新网络状态key
					networkType = info.getType();
				}
			} else {
				networkType = -1;
			}

		} catch (Exception e) {
			networkType = -1;
			Log.e("DomainManager", "Get networkInfo fail", e);
		}
	}

	private final class HostResolver extends Thread {
		private String host = null;
		/**
		 * The getters set this when the network changes. It only stops the result from being
		 * stored; the blocking lookup itself runs to the end.
		 */
		private volatile boolean cancelled = false;
		/**
		 * The network key the thread was started for.
		 */
		private volatile String networkKey = null;
		private volatile boolean finished = false;

		public HostResolver(String host, String networkKey) {
			this.host = host;
			this.networkKey = networkKey;
		}

		public final void cancel() {
			this.cancelled = true;
		}

		public final String getNetworkKey() {
			return networkKey;
		}

		public final boolean isFinished() {
			return finished;
		}

		@Override
		public final void run() {
			finished = false;
			try {
				InetAddress inetAddress = InetAddress.getByName(host);
				String hostIp = inetAddress.getHostAddress();
				// A cancelled lookup does not store its address, so a lookup started on the old
				// network is kept out of the cleared cache.
				if (hostIp != null && !cancelled) {
					DomainManager.this.hostCache.put(this.host, hostIp);
				}
			} catch (UnknownHostException e) {
				Log.e("DomainManager", "Inet Address Analyze fail exception : ",
						e);
			} catch (Exception e) {
				Log.e("DomainManager", "Inet Address Analyze fail exception : ",
						e);
			} catch (Error e) {
				Log.e("DomainManager", "Inet Address Analyze fail exception : ",
						e);
			}

			// Error is caught too, so this line is reached after failures as well, and
			// resolveHost's wait loop can stop.
			finished = true;
		}
	}
}
