/*
 * Posted once by MemoryMonitor before its loop starts, it sets the RAM icon and a label showing
 * the device's total memory in whole megabytes.
 */
package com.tools.netgel.netx;

class RamLabelUpdater implements Runnable {
    final MemoryMonitor monitor;
    final long ramTotal;

    RamLabelUpdater(MemoryMonitor monitor, long ramTotal) {
        this.monitor = monitor;
        this.ramTotal = ramTotal;
    }

    @Override
    public void run() {
        monitor.activity.ramImage.setImageResource(R.drawable.ram);
        monitor.activity.ramLabel.setText(String.valueOf(ramTotal) + " " +
                monitor.activity.getResources().getString(R.string.ram_mb));
    }
}
