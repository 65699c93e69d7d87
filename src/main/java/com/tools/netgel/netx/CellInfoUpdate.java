/*
 * Refreshes the cell details on the network screen from the telephony service; GraphDrawTask posts
 * it to the UI thread on every cell-strength sample. It shows the mobile subtype, MCC and MNC, and
 * registers a SignalStrengthListener that keeps activity.cellSignalStrength current. It then fills
 * the GSM or CDMA location fields and sets isGsm or isCdma, which GraphFrameUpdate reads to choose
 * which rows to show. Any exception is logged and ends that refresh, so the remaining fields keep
 * their old text.
 */
package com.tools.netgel.netx;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

class CellInfoUpdate implements Runnable {

    final GraphDrawTask task;

    CellInfoUpdate(GraphDrawTask task) {

        this.task = task;
    }

    @Override
    public void run() {

        try {
            SignalStrengthListener phoneStateListener = new SignalStrengthListener(task.activity);
            ConnectivityManager connectivityManager = (ConnectivityManager) task.activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            // The mobile subtype name, such as LTE, goes into the type value view.
            task.activity.typeValue.setText(networkInfo.getSubtypeName());
            Logger.log("MainActivity.doInBackground.run", networkInfo.getSubtypeName());
            CellLocation.requestLocationUpdate();
            TelephonyManager telephonyManager = (TelephonyManager) task.activity.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Each run registers a new listener for signal-strength changes.
            telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            String networkOperator = telephonyManager.getNetworkOperator();
            Logger.log("MainActivity.doInBackground.run", networkOperator);
            // The operator string is the MCC (first three digits) followed by the MNC. For
            // example, 310260 gives MCC 310 and MNC 260, and parseInt drops leading zeros, so
            // 22001 gives MNC 1. A string too short to cut throws, and the catch below ends the
            // refresh.
            if (networkOperator != null) {
                int mcc = Integer.parseInt(networkOperator.substring(0, 3));
                // On this screen the views named for gateway and subnet mask show MCC and MNC.
                task.activity.gatewayMccValue.setText(String.valueOf(mcc));
                int mnc = Integer.parseInt(networkOperator.substring(3));
                task.activity.subnetMaskMncValue.setText(String.valueOf(mnc));
            }
            int phoneType = telephonyManager.getPhoneType();
            // Phone types other than GSM and CDMA match no case, so neither flag is set and no
            // location is filled in.
            switch (phoneType) {
            case TelephonyManager.PHONE_TYPE_GSM:
                task.activity.isGsm = true;
                GsmCellLocation location = (GsmCellLocation) telephonyManager.getCellLocation();
                task.activity.phoneTypeValue.setText("GSM");
                int lac = location.getLac();
                int cid = location.getCid();
                task.activity.preferredDnsLacValue.setText(String.valueOf(lac));
                task.activity.alternateDnsCidValue.setText(String.valueOf(cid));
                // -1 marks an unknown LAC or CID, which is shown as the not-available string
                // instead of the number.
                if (lac == -1) {
                    task.activity.preferredDnsLacValue.setText(task.activity.getResources().getString(R.string.not_available));
                }
                if (cid == -1) {
                    task.activity.alternateDnsCidValue.setText(task.activity.getResources().getString(R.string.not_available));
                }
                break;
            case TelephonyManager.PHONE_TYPE_CDMA:
                task.activity.isCdma = true;
                CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) telephonyManager.getCellLocation();
                task.activity.phoneTypeValue.setText("CDMA");
                int baseLatitude = cdmaCellLocation.getBaseStationLatitude();
                int baseLongitude = cdmaCellLocation.getBaseStationLongitude();
                cid = cdmaCellLocation.getBaseStationId();
                task.activity.latitudeValue.setText(String.valueOf(baseLatitude));
                task.activity.longitudeValue.setText(String.valueOf(baseLongitude));
                task.activity.alternateDnsCidValue.setText(String.valueOf(cid));
                // Integer.MAX_VALUE marks an unknown base-station position.
                if (baseLatitude == Integer.MAX_VALUE) {
                    task.activity.latitudeValue.setText(task.activity.getResources().getString(R.string.not_available));
                }
                if (baseLongitude == Integer.MAX_VALUE) {
                    task.activity.longitudeValue.setText(task.activity.getResources().getString(R.string.not_available));
                }
                if (cid == -1) {
                    task.activity.alternateDnsCidValue.setText(task.activity.getResources().getString(R.string.not_available));
                }
                break;
            }
        } catch (Exception e) {
            Logger.log("MainActivity.doInBackground.run", e.getMessage());
        }
    }
}
