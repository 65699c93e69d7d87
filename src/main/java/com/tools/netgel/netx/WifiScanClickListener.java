package com.tools.netgel.netx;

import android.view.View;

/**
 * The drawer's Wi-Fi networks entry: hands the click to MainActivity.WifiScan.
 */
class WifiScanClickListener implements View.OnClickListener{

    final MainActivity owner;

    WifiScanClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.WifiScan(view);

    }

}
