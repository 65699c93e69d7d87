package com.tools.netgel.netx;

import android.app.Activity;

/**
 * Asks the device over SSH which system it runs: "uname -sr" answers "Linux ..." or "Darwin ..."
 * (Mac); otherwise "cmd /c ver" answers "Microsoft Windows [Version ...]". The system is kept in
 * the fragment's scanner (null when the device did not answer) and the answer line is shown
 * through StatusCheckUpdater. The host and port are chosen as HostProbeThread chooses them.
 */
class StatusCheckThread extends Thread{

    final NetworkDeviceFragment owner;
    final NetworkDevice device;

    StatusCheckThread(NetworkDeviceFragment owner, NetworkDevice device){

        this.owner = owner;
        this.device = device;
    }

    @Override
    public void run()
    {
        OperatingSystem system = null;
        String version = "";

        try{
            String host = null;
            int port = -1;

            if(owner.network.getConnected()) {
                host = device.getIpAddresses().get(0);
                port = device.getSshPort();
            }
            else if(device.getInternetAddress() != null && device.getInternetSshPort() != -1) {
                host = device.getInternetAddress();
                port = device.getInternetSshPort();
            }

            if(host != null) {
                String[] output = NetworkDeviceFragment.runSshCommand(device.getUserSsh(),
                        device.getPasswordSsh(), host, port, "uname -sr");

                if(output != null) {
                    if(output[0].startsWith("Linux")) {
                        system = OperatingSystem.Linux;
                        version = output[0];
                    }
                    else if(output[0].startsWith("Darwin")) {
                        system = OperatingSystem.Mac;
                        version = output[0];
                    }
                    else {
                        output = NetworkDeviceFragment.runSshCommand(device.getUserSsh(),
                                device.getPasswordSsh(), host, port, "cmd /c ver");

                        if(output != null) {
                            for(String line : output) {
                                if(line.contains("Windows")) {
                                    system = OperatingSystem.Windows;
                                    version = line.trim();
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }catch(Exception exception){
            exception.printStackTrace();
        }

        owner.scanner = system;

        Activity activity = owner.getActivity();
        if(activity != null) {
            activity.runOnUiThread(new StatusCheckUpdater(this, system, version));
        }
    }
}
