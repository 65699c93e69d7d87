/*
 * Click handler that opens PortScanActivity for the fragment's device, passing its first IP
 * address as the "ipAddress" extra.
 */
package com.tools.netgel.netx;

import android.content.Intent;
import android.view.View;

class OpenPortScanListener implements View.OnClickListener {

    final NetworkDeviceFragment owner;

    OpenPortScanListener(NetworkDeviceFragment owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(view.getContext(), PortScanActivity.class);
        // Only index 0 is sent; a null device or an empty IP list throws here.
        intent.putExtra("ipAddress", owner.networkDevice.getIpAddresses().get(0));
        owner.openActivity(intent);

    }

}
