package com.tools.netgel.netx;

import android.content.DialogInterface;

/**
 * Dialog button handler. It starts the probe thread and closes the dialog at once, without waiting
 * for the thread.
 */
class HostProbeDialogListener implements DialogInterface.OnClickListener {

    final NetworkDeviceFragment owner;
    final String command;

    HostProbeDialogListener(NetworkDeviceFragment owner){

        this(owner, "sleep");

    }

    /**
     * command is "sleep", "shutdown" or "restart", as HostPingTask takes it.
     */
    HostProbeDialogListener(NetworkDeviceFragment owner, String command){

        this.owner = owner;
        this.command = command;

    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {

        //Send the command on a background thread.
        new HostProbeThread(this).start();

        dialog.dismiss();

    }
}
