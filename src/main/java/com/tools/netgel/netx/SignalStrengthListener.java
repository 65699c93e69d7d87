package com.tools.netgel.netx;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

class SignalStrengthListener extends PhoneStateListener {

    final NetworkInfoActivity activity;

    SignalStrengthListener(NetworkInfoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {

        super.onSignalStrengthsChanged(signalStrength);
        int strengthAmplitude = signalStrength.getGsmSignalStrength();
        // GSM signal units convert to dBm as 2 * asu - 113. For example, asu 20 gives -73 dBm.
        // 99 means not known (or not GSM), and keeps the last value.
        if (strengthAmplitude != 99) {
            activity.cellSignalStrength = (2 * strengthAmplitude) - 113;
        }
    }
}
