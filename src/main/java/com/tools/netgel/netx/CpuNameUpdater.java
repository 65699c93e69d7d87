package com.tools.netgel.netx;

/**
 * Shows the CPU name on the UI thread; null shows not_available.
 */
class CpuNameUpdater implements Runnable {
    final CpuTask task;
    final String name;

    CpuNameUpdater(CpuTask task, String name) {
        this.task = task;
        this.name = name;
    }

    @Override
    public void run() {
        if (name != null) {
            task.activity.cpuName.setText(name);
        } else {
            task.activity.cpuName.setText(task.activity.getResources().getString(R.string.not_available));
        }
        task.activity.cpuScanned = true;
    }
}
