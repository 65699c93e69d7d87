/*
 * A long press on a device row marks the device for deletion. It sets delete mode, shows the
 * delete check icon and adds the device to MainActivity's selection.
 */
package com.tools.netgel.netx;

import android.view.View;
import android.widget.ImageView;

class NetworkDeviceLongClickListener implements View.OnLongClickListener {
    final NetworkDeviceRowFragment fragment;
    final ImageView icon;

    NetworkDeviceLongClickListener(NetworkDeviceRowFragment fragment, ImageView icon) {
        this.fragment = fragment;
        this.icon = icon;
    }

    @Override
    public boolean onLongClick(View view) {
        if (!fragment.device.getIpAddresses().get(0).equals("255.255.255.255")) {
            MainActivity.deleteMode = true;
            icon.setImageResource(Theme.deleteCheckDrawable);
            ((MainActivity) fragment.getActivity()).addSelectedDevice(fragment.device);
        }
        // Returning false leaves the event unconsumed, so the row's click listener still runs
        // afterwards.
        return false;
    }
}
