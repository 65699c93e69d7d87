package com.tools.netgel.netx;

import android.view.View;

/**
 * The search icon: starts a scan of the connected network.
 */
class SearchClickListener implements View.OnClickListener{

    final MainActivity owner;

    SearchClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.startNetworkScan();

    }

}
