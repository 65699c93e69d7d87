/*
 * Runs on the UI thread for each MemoryMonitor sample. It hides the scanning text, reveals the RAM
 * and disk sections, splits the RAM bar into used and free weights, and writes the used megabytes.
 */
package com.tools.netgel.netx;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

class RamBarUpdater implements Runnable {
    final MemoryMonitor monitor;
    final float ramUsed;
    final float ramTotal;

    RamBarUpdater(MemoryMonitor monitor, float ramUsed, float ramTotal) {
        this.monitor = monitor;
        this.ramUsed = ramUsed;
        this.ramTotal = ramTotal;
    }

    @Override
    public void run() {
        monitor.activity.scanningText.setVisibility(View.INVISIBLE);
        monitor.activity.ramLayout.setVisibility(View.VISIBLE);
        monitor.activity.disksList.setVisibility(View.VISIBLE);

        // Weights are used/total and its complement. Example: 1536 used of 3072 gives 0.5 and 0.5,
        // and the label shows the usage text, then 1536 truncated to an int, then the megabyte
        // unit.
        LinearLayout.LayoutParams paramsUsed = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, ramUsed / ramTotal);
        LinearLayout.LayoutParams paramsFree = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1 - ramUsed / ramTotal);

        monitor.activity.ramUsage.setBackgroundColor(Theme.accentColor);
        monitor.activity.ramUsage.setLayoutParams(paramsUsed);
        monitor.activity.ramMax.setBackgroundColor(monitor.activity.getResources().getColor(R.color.light_grey));
        monitor.activity.ramMax.setLayoutParams(paramsFree);
        monitor.activity.ramText.setText(monitor.activity.getResources().getString(R.string.ram_usage) + " " +
                String.valueOf((int) ramUsed) + " " +
                monitor.activity.getResources().getString(R.string.mb));
    }
}
