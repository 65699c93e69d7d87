/*
 * Click handler that asks the fragment to show its SSH dialog, whatever view was clicked.
 */
package com.tools.netgel.netx;

import android.view.View;

class StartActionListener implements View.OnClickListener{

    final NetworkDeviceFragment owner;

    StartActionListener(NetworkDeviceFragment owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.showSshDialog();
    }

}
