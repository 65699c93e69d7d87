package com.tools.netgel.netx;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a device typed into the add-device dialog in the shown network and lists it. A field that
 * is not an IP or a MAC address is refused and the dialog stays open.
 */
class SaveDeviceListener implements View.OnClickListener{

    final MainActivity owner;
    final EditText ipField;
    final EditText macField;
    final EditText nameField;
    final Dialog dialog;

    SaveDeviceListener(MainActivity owner, EditText ipField, EditText macField, EditText nameField, Dialog dialog){

        this.owner = owner;
        this.ipField = ipField;
        this.macField = macField;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        String ip = this.ipField.getText().toString();
        // Upper case, as the scan stores MAC addresses.
        String mac = this.macField.getText().toString().toUpperCase();

        if (!MainActivity.isIpAddress(ip)) {
            Toast.makeText(view.getContext(), owner.getResources().getString(R.string.ip_address_not_valid), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!MainActivity.isMacAddress(mac)) {
            Toast.makeText(view.getContext(), owner.getResources().getString(R.string.mac_address_not_valid), Toast.LENGTH_SHORT).show();
            return;
        }

        List ips = new ArrayList();
        ips.add(ip);

        // Icon 19 is "Network Device", the type the scan gives a new host.
        NetworkDevice device = new NetworkDevice((DeviceIcon) MainActivity.deviceTypes.get(19), ips, mac, owner.currentNetwork.getId());
        device.setDeviceName(this.nameField.getText().toString());
        device.setVendor(MainActivity.lookupVendor(mac));

        MainActivity.database.addNetworkDevice(owner.currentNetwork.getId(), device);

        synchronized(owner.allDevices.getValues())
        {
            owner.allDevices.addEntry(device);
            MainActivity.deviceCount++;
        }

        owner.deviceAdapter.clear();
        owner.refreshDeviceList();
        owner.networkAdapter.notifyDataSetChanged();

        this.dialog.dismiss();
    }

}
