/*
 * Click handler that starts a new PortProbeThread on each click, so the wake task is built away
 * from the UI thread.
 */
package com.tools.netgel.netx;

import android.view.View;

class PortProbeClickListener implements View.OnClickListener{

    final NetworkDeviceFragment owner;

    PortProbeClickListener(NetworkDeviceFragment owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        //Run the task on a background thread.
        new PortProbeThread(this).start();
    }

}
