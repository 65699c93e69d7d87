package com.tools.netgel.netx;

import android.content.DialogInterface;

/**
 * Dialog button handler. It starts the probe thread and closes the dialog at once, without waiting
 * for the thread.
 */
class HostProbeDialogListener implements DialogInterface.OnClickListener {

    final NetworkDeviceFragment owner;

    HostProbeDialogListener(NetworkDeviceFragment owner){

        this.owner = owner;

    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {

        //Send the sleep command on a background thread.
        new HostProbeThread(this).start();

        dialog.dismiss();

    }
}
