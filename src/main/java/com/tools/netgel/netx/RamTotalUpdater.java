package com.tools.netgel.netx;

/**
 * Sets the RAM total label on the UI thread as RamLabelUpdater does; -1 shows not_available.
 */
class RamTotalUpdater implements Runnable {
    final RamTask task;
    final long ramTotal;

    RamTotalUpdater(RamTask task, long ramTotal) {
        this.task = task;
        this.ramTotal = ramTotal;
    }

    @Override
    public void run() {
        task.activity.ramImage.setImageResource(R.drawable.ram);
        if (ramTotal != -1) {
            task.activity.ramLabel.setText(String.valueOf(ramTotal) + " " +
                    task.activity.getResources().getString(R.string.ram_mb));
        } else {
            task.activity.ramLabel.setText(task.activity.getResources().getString(R.string.not_available));
        }
        task.activity.ramScanned = true;
    }
}
