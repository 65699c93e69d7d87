package com.tools.netgel.netx;

import android.view.View;

class IpDisplayUpdate implements Runnable {

    final GeoIpLookup owner;

    IpDisplayUpdate(GeoIpLookup owner) {

        this.owner = owner;
    }

    @Override
    public void run() {

        // Runs on the UI thread. INVISIBLE hides the row but keeps its space in the layout.
        if (!owner.activity.networkDetails.isExternalIpAvailable()) {
            owner.activity.externalIpView.setVisibility(View.INVISIBLE);
        } else {
            owner.activity.externalIpView.setVisibility(View.VISIBLE);
        }
        owner.activity.externalIpTextView.setText(owner.activity.networkDetails.getExternalIp());
    }
}
