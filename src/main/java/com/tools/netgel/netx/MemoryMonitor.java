/*
 * Runnable that samples this device's memory once a second and posts the figures to the UI thread.
 * It posts RamLabelUpdater once with the total, then RamBarUpdater on each pass with used and
 * total. The loop runs until the activity sets finishRequested.
 */
package com.tools.netgel.netx;

import android.app.ActivityManager;
import android.content.Context;

class MemoryMonitor implements Runnable {

    final NetworkDeviceInfoActivity activity;

    MemoryMonitor(NetworkDeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        long ramFree;
        long ramTotal;
        ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mem);
        // Bytes are divided by 1024 twice to give whole megabytes. Example: 3221225472 bytes gives
        // 3072.
        long total = mem.totalMem / 1024 / 1024;
        activity.runOnUiThread(new RamLabelUpdater(this, total));
        while (!activity.finishRequested) {
            activityManager.getMemoryInfo(mem);
            ramFree = mem.availMem / 1024 / 1024;
            ramTotal = mem.totalMem / 1024 / 1024;
            activity.runOnUiThread(new RamBarUpdater(this, ramTotal - ramFree, ramTotal));
            try {
                // An interrupt is logged and the loop continues. Only finishRequested stops it.
                Thread.sleep(1000);
            } catch (InterruptedException exception) {
                exception.printStackTrace();
            }
        }
    }
}
