/*
 * Base receiver for connectivity broadcasts that also tracks a coarse signal level.
 * registerConnectivityReceiver subscribes it to CONNECTIVITY_ACTION through ContextHolder. On the
 * first broadcast, onReceive attaches a SignalStrengthListener, whose callbacks store
 * getSignalLevel's result in signalLevel. Each connectivity broadcast is then passed to the
 * subclass's onConnectivityChanged.
 */
package com.fentenix.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

abstract class NetworkStateReceiver extends BroadcastReceiver {
	/**
	 * Written from the telephony callback and read elsewhere, hence volatile; it stays -1 until
	 * the first callback.
	 */
	volatile int signalLevel = -1;
	private final boolean signalSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1;
	private PhoneStateListener phoneListener;

	public final void registerConnectivityReceiver() {
		IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		try {
			// A failed registration is silently ignored.
			ContextHolder.registerReceiver(this, filter);
		} catch (Exception e) {
		}
	}

	static int getSignalLevel(SignalStrength signalStrength) {
		int cdmaDbm = 0;
		int cdmaEcio = 0;
		int evdoDbm = 0;
		int evdoSnr = 0;

		if (signalStrength == null) {
			return -1;
		}

		if (signalStrength.isGsm()) {
			// ASU values of 0 to 2, or 99, give 0. Otherwise 12 and up gives 4, 8 to 11 gives 3, 5
			// to 7 gives 2 and 3 to 4 gives 1; for example, ASU 9 gives 3.
			int ss = signalStrength.getGsmSignalStrength();
			// ASU: 0-2 或 99 表示无信号
			if ((ss > 2) && (ss != 99)) {
				if (ss >= 12) {
					return 4;
				} else if (ss >= 8) {
					return 3;
				} else if (ss >= 5) {
					return 2;
				}
				return 1;
			}
			return 0;
		} else {
			int cdmaLevel = -1;
			int cdmaDbmLevel = -1, cdmaEcioLevel = -1;
			cdmaDbm = signalStrength.getCdmaDbm();
			cdmaEcio = signalStrength.getCdmaEcio();
			if (cdmaDbm >= -75) {
				cdmaDbmLevel = 4;
			} else if (cdmaDbm >= -85) {
				cdmaDbmLevel = 3;
			} else if (cdmaDbm >= -95) {
				cdmaDbmLevel = 2;
			} else if (cdmaDbm >= -100) {
				cdmaDbmLevel = 1;
			} else {
				cdmaDbmLevel = 0;
			}
			// Ec/Io are in dB*10
			if (cdmaEcio >= -90) {
				cdmaEcioLevel = 4;
			} else if (cdmaEcio >= -110) {
				cdmaEcioLevel = 3;
			} else if (cdmaEcio >= -130) {
				cdmaEcioLevel = 2;
			} else if (cdmaEcio >= -150) {
				cdmaEcioLevel = 1;
			} else {
				cdmaEcioLevel = 0;
			}
			// Each of the CDMA and EVDO levels takes the weaker of its two readings.
			cdmaLevel = (cdmaDbmLevel < cdmaEcioLevel) ? cdmaDbmLevel : cdmaEcioLevel;

			// Check Evdo level
			int evdoLevel = -1;
			int evdoDbmLevel = -1, evdoSnrLevel = -1;
			evdoDbm = signalStrength.getEvdoDbm();
			evdoSnr = signalStrength.getEvdoSnr();
			// Check RSSI
			if (evdoDbm >= -65) {
				evdoDbmLevel = 4;
			} else if (evdoDbm >= -75) {
				evdoDbmLevel = 3;
			} else if (evdoDbm >= -90) {
				evdoDbmLevel = 2;
			} else if (evdoDbm >= -105) {
				evdoDbmLevel = 1;
			} else {
				evdoDbmLevel = 0;
			}

			// Check Signal/Noise ratio
			if (evdoSnr >= 7) {
				evdoSnrLevel = 4;
			} else if (evdoSnr >= 5) {
				evdoSnrLevel = 3;
			} else if (evdoSnr >= 3) {
				evdoSnrLevel = 2;
			} else if (evdoSnr > 0) {
				evdoSnrLevel = 1;
			} else {
				evdoSnrLevel = 0;
			}
			evdoLevel = (evdoDbmLevel < evdoSnrLevel ? evdoDbmLevel : evdoSnrLevel);
			// A zero EVDO level keeps the CDMA level; otherwise EVDO is used if CDMA is 0 or EVDO
			// is not higher. Example: -80 dBm (3) and Ec/Io -120 (2) give CDMA 2, while -70 dBm
			// (3) and SNR 6 (3) give EVDO 3. Since 3 is above a nonzero 2, the result is 2.
			cdmaLevel = ((evdoLevel != 0) ? (((cdmaLevel == 0) || (evdoLevel <= cdmaLevel)) ? evdoLevel : cdmaLevel) : cdmaLevel);

			return cdmaLevel;
		}
	}

	public abstract void onConnectivityChanged();

	@Override
	public void onReceive(Context context, Intent intent) {
		if (signalSupported && phoneListener == null)
			synchronized (this) {
				// Checked again under the lock so that concurrent broadcasts attach only one
				// listener. Without a TelephonyManager the field is reset, so a later broadcast
				// tries again.
				if (phoneListener == null && signalSupported) {
					phoneListener = new SignalStrengthListener(this);
					TelephonyManager telephonyManager = (TelephonyManager) ContextHolder
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (telephonyManager != null) {
						telephonyManager.listen(phoneListener,
								PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
					} else {
						phoneListener = null;
					}
				}
			}

		String action = intent.getAction();
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action))
			onConnectivityChanged();
	}
}
