package com.tools.netgel.netx;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A click on the device image lists the app's device types (MainActivity.deviceTypes) by name.
 * The chosen one becomes the device's icon: it is shown and saved with the device.
 */
class NetworkImageClickListener implements View.OnClickListener, DialogInterface.OnClickListener{

    final NetworkDeviceFragment owner;
    final ImageView imageView;
    private List icons;

    NetworkImageClickListener(NetworkDeviceFragment owner, ImageView imageView){

        this.owner = owner;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {

        icons = new ArrayList(MainActivity.deviceTypes.values());
        String[] names = new String[icons.size()];

        for (int i = 0; i < names.length; i++) {
            names[i] = ((DeviceIcon) icons.get(i)).getName();
        }

        android.support.v7.app.AlertDialog.Builder dialog = new android.support.v7.app.AlertDialog.Builder(owner.getActivity());
        dialog.setItems(names, this);
        dialog.create().show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        DeviceIcon icon = (DeviceIcon) icons.get(which);

        owner.networkDevice.setIcon(icon);
        imageView.setImageResource(icon.getImageResource());
        owner.helper.modifyNetworkDevice(owner.networkDevice);

        dialog.dismiss();
    }

}
