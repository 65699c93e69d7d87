/*
 * Shows the external IP result on the UI thread. wireView is visible only when the lookup is
 * marked available, and the stored external IP text is set either way.
 */
package com.tools.netgel.netx;

import android.view.View;

class IpDisplayUpdate implements Runnable {

    final GeoIpLookup owner;

    IpDisplayUpdate(GeoIpLookup owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        if (!owner.activity.network.isExternalIpAvailable()) {
            owner.activity.wireView.setVisibility(View.INVISIBLE);
        } else {
            owner.activity.wireView.setVisibility(View.VISIBLE);
        }
        owner.activity.externalIpValue.setText(owner.activity.network.getExternalIp());
    }
}
