package com.tools.netgel.netx;

import android.view.View;

/**
 * The drawer's network info entry: hands the click to MainActivity.ConnectionInfo.
 */
class ConnectionInfoClickListener implements View.OnClickListener{

    final MainActivity owner;

    ConnectionInfoClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.ConnectionInfo(view);

    }

}
