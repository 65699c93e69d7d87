/*
 * Click handler that switches a device's alert flag between on and off, sets the matching icon and
 * status text, saves the device and shows a toast. A null flag is treated like off and switched
 * on. The online flag always carries over into the new AlertAction.
 */
package com.tools.netgel.netx;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

class RegisterToggleListener implements View.OnClickListener{

    final NetworkDeviceFragment owner;
    final ImageView icon;
    final TextView statusText;

    RegisterToggleListener(NetworkDeviceFragment owner, ImageView icon, TextView statusText){

        this.owner = owner;
        this.icon = icon;
        this.statusText = statusText;
    }

    @Override
    public void onClick(View view) {

        // getMonitoring is used without a null check; NetworkDevice's constructor always sets one.
        if(owner.networkDevice.getMonitoring().getAlert() != null){
            if(owner.networkDevice.getMonitoring().getAlert()) {
                // The alert was on: switch it off and show the empty icon with the
                // registered-device text.
                this.icon.setImageResource(R.drawable.empty);
                this.statusText.setText(R.string.registered_device);
                // A new state object replaces the old one. Only the alert flag changes, and the
                // online flag is carried over.
                owner.networkDevice.setMonitoring(new AlertAction(false, owner.networkDevice.getMonitoring().isOnline()));
                MainActivity.database.modifyNetworkDevice(owner.networkDevice);
                Toast.makeText(view.getContext(), owner.getResources().getString(R.string.notifications_disabled), Toast.LENGTH_SHORT).show();
            }else{
                // The alert was off: switch it on and show the warning icon with the
                // unknown-device text.
                this.icon.setImageResource(R.drawable.warning);
                this.statusText.setText(R.string.unknown_device);
                owner.networkDevice.setMonitoring(new AlertAction(true, owner.networkDevice.getMonitoring().isOnline()));
                // The icon and text change before the save, so if modifyNetworkDevice throws, the
                // screen shows the new state but no toast appears.
                MainActivity.database.modifyNetworkDevice(owner.networkDevice);
                Toast.makeText(view.getContext(), owner.getResources().getString(R.string.notifications_enabled), Toast.LENGTH_SHORT).show();
            }
        }else{
            // A null alert takes the same path as false.
            this.icon.setImageResource(R.drawable.warning);
            this.statusText.setText(R.string.unknown_device);
            owner.networkDevice.setMonitoring(new AlertAction(true, owner.networkDevice.getMonitoring().isOnline()));
            MainActivity.database.modifyNetworkDevice(owner.networkDevice);
            Toast.makeText(view.getContext(), owner.getResources().getString(R.string.notifications_enabled), Toast.LENGTH_SHORT).show();
        }
    }
}
