package com.tools.netgel.netx;

import android.view.View;

/**
 * The drawer's port scan entry: hands the click to MainActivity.PortScan.
 */
class PortScanClickListener implements View.OnClickListener{

    final MainActivity owner;

    PortScanClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.PortScan(view);

    }

}
