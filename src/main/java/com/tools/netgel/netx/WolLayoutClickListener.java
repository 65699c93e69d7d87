package com.tools.netgel.netx;

import android.view.View;

/**
 * Click handler that only opens the fragment's Wake-on-LAN dialog.
 */
class WolLayoutClickListener implements View.OnClickListener{

    final NetworkDeviceFragment owner;

    WolLayoutClickListener(NetworkDeviceFragment owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.showWakeOnLanDialog();
    }

}
