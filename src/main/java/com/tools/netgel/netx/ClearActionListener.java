/*
 * Click handler that forwards every click to the fragment's shutdown confirmation prompt, whatever
 * view was clicked.
 */
package com.tools.netgel.netx;

import android.view.View;

class ClearActionListener implements View.OnClickListener{

    final NetworkDeviceFragment owner;

    ClearActionListener(NetworkDeviceFragment owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.showShutdownConfirmation();

    }

}
