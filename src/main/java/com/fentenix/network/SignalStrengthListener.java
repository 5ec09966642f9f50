/*
 * Forwards each telephony signal-strength callback to its owning NetworkStateReceiver, storing the
 * level from getSignalLevel, 0 to 4 or -1 for null, in the receiver's signalLevel.
 */
package com.fentenix.network;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

final class SignalStrengthListener extends PhoneStateListener {
	final NetworkStateReceiver owner;

	SignalStrengthListener(NetworkStateReceiver receiver) {
		super();
		owner = receiver;
	}

	@Override
	public final void onSignalStrengthsChanged(
			SignalStrength signalStrength) {
		owner.signalLevel = NetworkStateReceiver
				.getSignalLevel(signalStrength);
		super.onSignalStrengthsChanged(signalStrength);
	}
}
