/*
 * Click handler that forwards every click to the fragment's restart confirmation prompt, whatever
 * view was clicked.
 */
package com.tools.netgel.netx;

import android.view.View;

class ResetActionListener implements View.OnClickListener{

    final NetworkDeviceFragment owner;

    ResetActionListener(NetworkDeviceFragment owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.showRestartConfirmation();

    }

}
