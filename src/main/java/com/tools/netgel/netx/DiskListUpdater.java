package com.tools.netgel.netx;

import java.util.Map;

/**
 * Replaces the activity's disk list with one reading on the UI thread.
 */
class DiskListUpdater implements Runnable {
    final DiskTask task;
    final Map disks;

    DiskListUpdater(DiskTask task, Map disks) {
        this.task = task;
        this.disks = disks;
    }

    @Override
    public void run() {
        task.activity.resetAdapter();
        task.activity.diskMap.clear();
        task.activity.diskMap.putAll(disks);
        task.activity.refreshAdapter();
        task.activity.diskScanned = true;
    }
}
