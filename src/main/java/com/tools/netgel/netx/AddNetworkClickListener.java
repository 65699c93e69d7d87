package com.tools.netgel.netx;

import android.view.View;

/**
 * The drawer's add network entry: hands the click to MainActivity.AddNetwork.
 */
class AddNetworkClickListener implements View.OnClickListener{

    final MainActivity owner;

    AddNetworkClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.AddNetwork(view);

    }

}
