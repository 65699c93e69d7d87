package com.tools.netgel.netx;

/**
 * Waits until the CPU, RAM, disk and battery readings have all come in once, then shows them in
 * place of the scanning text through ScanDoneUpdater. Ends early when the user goes back.
 */
class NetworkScanTask implements Runnable {

    final NetworkDeviceInfoActivity activity;

    NetworkScanTask(NetworkDeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        while (!activity.backPressed) {
            if (activity.cpuScanned && activity.ramScanned && activity.diskScanned && activity.batteryScanned) {
                activity.runOnUiThread(new ScanDoneUpdater(this));
                break;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
    }
}
