package com.tools.netgel.netx;

import android.view.View;

/**
 * Hides the scanning text and shows the CPU, RAM, battery and disk views on the UI thread.
 */
class ScanDoneUpdater implements Runnable {
    final NetworkScanTask task;

    ScanDoneUpdater(NetworkScanTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.activity.scanningText.setVisibility(View.INVISIBLE);
        task.activity.cpuLayout.setVisibility(View.VISIBLE);
        task.activity.ramLayout.setVisibility(View.VISIBLE);
        task.activity.batteryLayout.setVisibility(View.VISIBLE);
        task.activity.disksList.setVisibility(View.VISIBLE);
        task.activity.networkScanned = true;
    }
}
