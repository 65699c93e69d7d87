package com.tools.netgel.netx;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds a HostPingTask with the listener's command for the fragment's current device and runs it.
 */
class HostProbeThread extends Thread{

    final HostProbeDialogListener listener;

    HostProbeThread(HostProbeDialogListener listener){

        this.listener = listener;

    }

    @Override
    public void run()
    {
        try{
            if(listener.owner.networkDevice != null) {
                HostPingTask task = null;
                // A connected network targets the first IP on the SSH port. Otherwise the internet
                // address serves as host with the internet SSH port, but only if it is set and the
                // port is not -1. A null connected flag throws on unboxing and is caught below.
                if(listener.owner.network.getConnected()) {
                    task = new HostPingTask(listener.owner, listener.owner.networkDevice.getUserSsh(),
                            listener.owner.networkDevice.getPasswordSsh(),
                            listener.owner.networkDevice.getIpAddresses().get(0),
                            listener.owner.networkDevice.getSshPort(),
                            listener.command);
                }
                else {
                    if(listener.owner.networkDevice.getInternetAddress() != null &&
                            listener.owner.networkDevice.getInternetSshPort() != -1) {
                        task = new HostPingTask(listener.owner, listener.owner.networkDevice.getUserSsh(),
                                listener.owner.networkDevice.getPasswordSsh(),
                                listener.owner.networkDevice.getInternetAddress(),
                                listener.owner.networkDevice.getInternetSshPort(),
                                listener.command);
                    }
                }
                if(task != null) {
                    // Each run makes its own pool: 60 core threads, up to 80, 10 s idle timeout,
                    // and a queue of 80.
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(60, 80, 10,
                            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(80));
                    task.executeOnExecutor(executor);
                    // The pool ends once the task is done.
                    executor.shutdown();
                }
            }
        }catch(Exception exception){
            exception.printStackTrace();
        }
    }
}
