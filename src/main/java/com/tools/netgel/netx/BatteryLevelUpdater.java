/*
 * Runs on the UI thread to draw one remote battery reading posted by BatteryPollTask. The level
 * splits a bar into filled and empty parts by layout weight, and the label shows either the
 * percentage or a not-available text.
 */
package com.tools.netgel.netx;

import android.view.ViewGroup;
import android.widget.LinearLayout;

class BatteryLevelUpdater implements Runnable {
    final BatteryPollTask task;
    final float level;
    final float maxLevel;

    BatteryLevelUpdater(BatteryPollTask task, float level, float maxLevel) {
        this.task = task;
        this.level = level;
        this.maxLevel = maxLevel;
    }

    @Override
    public void run() {
        task.activity.batteryImage.setImageResource(R.drawable.battery);
        // Weights are level/maxLevel and its complement. A level of -1 is clamped to 0, so an
        // unknown reading draws an empty bar. Example: level 42 with max 100 gives 0.42 and 0.58.
        LinearLayout.LayoutParams paramsLoad = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, Math.max(level, 0) / maxLevel);
        LinearLayout.LayoutParams paramsTotal = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1 - Math.max(level, 0) / maxLevel);

        task.activity.batteryLoad.setBackgroundColor(Theme.accentColor);
        task.activity.batteryLoad.setLayoutParams(paramsLoad);
        task.activity.batteryTotal.setBackgroundColor(task.activity.getResources().getColor(R.color.light_grey));
        task.activity.batteryTotal.setLayoutParams(paramsTotal);

        if (level != -1) {
            task.activity.batteryLabel.setText(String.valueOf((int) level) + "%");
        } else {
            task.activity.batteryLabel.setText(task.activity.getResources().getString(R.string.not_available));
        }
        // Set after each update, whether or not the reading was valid.
        task.activity.batteryScanned = true;
    }
}
