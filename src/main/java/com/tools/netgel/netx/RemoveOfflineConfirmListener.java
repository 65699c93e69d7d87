package com.tools.netgel.netx;

import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog button handler. Deletes every offline device of the shown network from the list and the
 * database; the broadcast placeholder stays.
 */
class RemoveOfflineConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity owner;

    RemoveOfflineConfirmListener(MainActivity owner){

        this.owner = owner;

    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {

        synchronized(owner.allDevices.getValues())
        {
            // Collected first, because removing while iterating the registry's values would fail.
            List offlineDevices = new ArrayList();

            for (Object d : owner.allDevices.getValues())
            {
                NetworkDevice device = (NetworkDevice) d;

                if (!device.getMonitoring().isOnline() && !device.getIpAddresses().get(0).equals("255.255.255.255"))
                    offlineDevices.add(device);
            }

            for (Object d : offlineDevices)
            {
                NetworkDevice device = (NetworkDevice) d;

                MainActivity.database.deleteNetworkDevice(device);
                owner.allDevices.removeEntry(device);
                MainActivity.deviceCount--;
            }
        }

        owner.deviceAdapter.clear();

        owner.refreshDeviceList();
        owner.networkAdapter.refresh();
        owner.refreshNetworkAdapter();
    }
}
