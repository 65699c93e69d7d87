/*
 * Toggles alerts for one device when its warning icon is tapped. It flips the icon, replaces the
 * device's monitoring with a new AlertAction that keeps the online state, stores it through
 * MainActivity.database and shows a toast. A device whose alert is still null gets a record added,
 * while one with a value has its record modified.
 */
package com.tools.netgel.netx;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

class NotificationToggleListener implements View.OnClickListener {
    final NetworkDeviceRowFragment fragment;
    final ImageView icon;

    NotificationToggleListener(NetworkDeviceRowFragment fragment, ImageView icon) {
        this.fragment = fragment;
        this.icon = icon;
    }

    @Override
    public void onClick(View view) {
        // Example of the three cases: true clears the icon and modifies the record to false, false
        // shows the warning and modifies it to true, and null shows the warning and adds a record
        // with true.
        if (fragment.device.getMonitoring().getAlert() != null) {
            if (fragment.device.getMonitoring().getAlert()) {
                icon.setImageResource(R.drawable.empty);
                fragment.device.setMonitoring(new AlertAction(false, fragment.device.getMonitoring().isOnline()));
                // The record is keyed by network id, first address and MAC. It is written after
                // setMonitoring, so the new value is stored.
                MainActivity.database.modifyNetworkDeviceMonitoring(fragment.device.networkId, fragment.device.getIpAddresses().get(0), fragment.device.getMac(), fragment.device.getMonitoring());
                Toast.makeText(view.getContext(), fragment.getResources().getString(R.string.notifications_disabled), Toast.LENGTH_SHORT).show();
            } else {
                icon.setImageResource(R.drawable.warning);
                fragment.device.setMonitoring(new AlertAction(true, fragment.device.getMonitoring().isOnline()));
                MainActivity.database.modifyNetworkDeviceMonitoring(fragment.device.networkId, fragment.device.getIpAddresses().get(0), fragment.device.getMac(), fragment.device.getMonitoring());
                Toast.makeText(view.getContext(), fragment.getResources().getString(R.string.notifications_enabled), Toast.LENGTH_SHORT).show();
            }
        } else {
            icon.setImageResource(R.drawable.warning);
            fragment.device.setMonitoring(new AlertAction(true, fragment.device.getMonitoring().isOnline()));
            // Only the add is wrapped. If it throws, the error is logged, but the icon, the
            // in-memory state and the toast still show alerts as enabled.
            try {
                MainActivity.database.addNetworkDeviceMonitoring(fragment.device.networkId, fragment.device.getIpAddresses().get(0), fragment.device.getMac(), fragment.device.getMonitoring());
            } catch (Exception exception) {
                exception.printStackTrace();
            }
            Toast.makeText(view.getContext(), fragment.getResources().getString(R.string.notifications_enabled), Toast.LENGTH_SHORT).show();
        }
    }
}
