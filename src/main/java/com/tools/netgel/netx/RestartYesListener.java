package com.tools.netgel.netx;

/**
 * Yes button of the restart confirmation: sends "restart" as HostProbeDialogListener sends
 * "sleep".
 */
class RestartYesListener extends HostProbeDialogListener {

    RestartYesListener(NetworkDeviceFragment owner){

        super(owner, "restart");

    }
}
