package com.tools.netgel.netx;

import android.view.View;

/**
 * The drawer's ping entry: hands the click to MainActivity.Ping.
 */
class PingClickListener implements View.OnClickListener{

    final MainActivity owner;

    PingClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.Ping(view);

    }

}
