/*
 * Click handler that forwards every click to the fragment's sleep confirmation prompt, whatever
 * view was clicked.
 */
package com.tools.netgel.netx;

import android.view.View;

class ToggleActionListener implements View.OnClickListener{

    final NetworkDeviceFragment owner;

    ToggleActionListener(NetworkDeviceFragment owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.showSleepConfirmation();

    }

}
