package com.tools.netgel.netx;

/**
 * Yes button of the shutdown confirmation: sends "shutdown" as HostProbeDialogListener sends
 * "sleep".
 */
class ShutdownYesListener extends HostProbeDialogListener {

    ShutdownYesListener(NetworkDeviceFragment owner){

        super(owner, "shutdown");

    }
}
