/*
 * Handles a tap on a device row. Outside delete mode, an unselected device is passed to
 * MainActivity.NetworkDevices, and a selected one is deselected with its check icon cleared.
 */
package com.tools.netgel.netx;

import android.view.View;
import android.widget.ImageView;

class NetworkDeviceClickListener implements View.OnClickListener {
    final NetworkDeviceRowFragment fragment;
    final ImageView icon;

    NetworkDeviceClickListener(NetworkDeviceRowFragment fragment, ImageView icon) {
        this.fragment = fragment;
        this.icon = icon;
    }

    @Override
    public void onClick(View view) {
        if (!MainActivity.deleteMode) {
            if (!((MainActivity) fragment.getActivity()).isSelectedDevice(fragment.device)) {
                ((MainActivity) fragment.getActivity()).NetworkDevices(view);
            } else {
                ((MainActivity) fragment.getActivity()).removeSelectedDevice(fragment.device);
                icon.setImageResource(R.drawable.empty);
            }
        }
        // Cleared after every tap, so the tap that follows a long press, which set delete mode,
        // opens nothing.
        MainActivity.deleteMode = false;
    }
}
