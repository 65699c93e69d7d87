package com.tools.netgel.netx;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Builds a PortScanTask for the fragment's current device and runs it.
 */
class PortProbeThread extends Thread{

    final PortProbeClickListener listener;

    PortProbeThread(PortProbeClickListener listener){

        this.listener = listener;
    }

    @Override
    public void run()
    {
        try{
            if(listener.owner.networkDevice != null) {
                PortScanTask task = null;

                // A connected network targets the broadcast address with the wake port. Otherwise
                // the internet address is the target with the internet wake port, skipped when it
                // is null or the port is -1.
                if(listener.owner.network.getConnected()) {
                    String address = listener.owner.networkDevice.getBroadcastAddress();
                    task = new PortScanTask(listener.owner, address,
                            listener.owner.networkDevice.getMac(),
                            listener.owner.networkDevice.getWakeOnLanPort());
                }
                else {
                    if(listener.owner.networkDevice.getInternetAddress() != null &&
                            listener.owner.networkDevice.getInternetWolPort() != -1) {
                        task = new PortScanTask(listener.owner, listener.owner.networkDevice.getInternetAddress(),
                                listener.owner.networkDevice.getMac(),
                                listener.owner.networkDevice.getInternetWolPort());
                    }
                }

                if(task != null) {
                    // Same pool shape as the host probe: 60 core, 80 max, 10 s idle, queue of 80.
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
