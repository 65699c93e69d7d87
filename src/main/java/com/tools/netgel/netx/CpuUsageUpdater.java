/*
 * CpuUsageTask builds one per reading on its SSH thread and posts it with runOnUiThread, so the
 * activity's views are only changed on the UI thread. It splits the bar into an accent-coloured
 * used part and a light grey free part by layout weight, then writes the label and marks
 * cpuScanned.
 */
package com.tools.netgel.netx;

import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Draws one CPU load reading on the UI thread: 25 gives weights 0.25 and 0.75 and the label "25%".
 */
class CpuUsageUpdater implements Runnable {
    final CpuUsageTask task;
    final int percentage;

    CpuUsageUpdater(CpuUsageTask task, int percentage) {
        this.task = task;
        this.percentage = percentage;
    }

    @Override
    public void run() {
        // -1 is the task's "no reading" value: an empty bar and not_available.
        float load = Math.max(percentage, 0) / 100f;
        // Width 0 leaves the weight alone to size each part, and the two weights always add up to
        // 1.
        LinearLayout.LayoutParams paramsUsed = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, load);
        LinearLayout.LayoutParams paramsFree = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1 - load);

        task.activity.cpuUsage.setBackgroundColor(Theme.accentColor);
        task.activity.cpuUsage.setLayoutParams(paramsUsed);
        task.activity.cpuMax.setBackgroundColor(task.activity.getResources().getColor(R.color.light_grey));
        task.activity.cpuMax.setLayoutParams(paramsFree);

        if (percentage != -1) {
            task.activity.cpuPercentage.setText(String.valueOf(percentage) + "%");
        } else {
            task.activity.cpuPercentage.setText(task.activity.getResources().getString(R.string.not_available));
        }
        // Set after every reading, including one shown as not available.
        task.activity.cpuScanned = true;
    }
}
