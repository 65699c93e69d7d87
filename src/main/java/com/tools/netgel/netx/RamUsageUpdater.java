package com.tools.netgel.netx;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Draws one RAM reading on the UI thread as RamBarUpdater does: 3072 of 4096 gives weights 0.75
 * and 0.25 and the text shows 3072. -1 shows an empty bar and not_available.
 */
class RamUsageUpdater implements Runnable {
    final RamUsageTask task;
    final float ramUsed;
    final float ramTotal;

    RamUsageUpdater(RamUsageTask task, float ramUsed, float ramTotal) {
        this.task = task;
        this.ramUsed = ramUsed;
        this.ramTotal = ramTotal;
    }

    @Override
    public void run() {
        float share = ramTotal > 0 ? ramUsed / ramTotal : 0;
        LinearLayout.LayoutParams paramsUsed = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, share);
        LinearLayout.LayoutParams paramsFree = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1 - share);

        task.activity.ramUsage.setBackgroundColor(Theme.accentColor);
        task.activity.ramUsage.setLayoutParams(paramsUsed);
        task.activity.ramMax.setBackgroundColor(task.activity.getResources().getColor(R.color.light_grey));
        task.activity.ramMax.setLayoutParams(paramsFree);

        if (ramUsed != -1) {
            task.activity.ramText.setText(task.activity.getResources().getString(R.string.ram_usage) + " " +
                    String.valueOf((int) ramUsed) + " " +
                    task.activity.getResources().getString(R.string.mb));
        } else {
            task.activity.ramText.setText(task.activity.getResources().getString(R.string.not_available));
        }
        task.activity.ramScanned = true;
    }
}
