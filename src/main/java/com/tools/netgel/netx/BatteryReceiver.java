/*
 * Broadcast receiver that draws the local battery level into the same bar and label that remote
 * readings use. It makes the battery layout visible each time a broadcast arrives.
 */
package com.tools.netgel.netx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

class BatteryReceiver extends BroadcastReceiver {
    final NetworkDeviceInfoActivity activity;

    BatteryReceiver(NetworkDeviceInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.batteryLayout.setVisibility(View.VISIBLE);
        activity.batteryImage.setImageResource(R.drawable.battery);
        // A missing "level" extra reads as 0. The value is used as a percentage out of 100.
        // Example: 64 gives weights 0.64 and 0.36 and the label "64%".
        float level = intent.getIntExtra("level", 0);

        LinearLayout.LayoutParams paramsLoad = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, level / 100);
        LinearLayout.LayoutParams paramsTotal = new LinearLayout.LayoutParams(0,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1 - level / 100);

        activity.batteryLoad.setBackgroundColor(Theme.accentColor);
        activity.batteryLoad.setLayoutParams(paramsLoad);
        activity.batteryTotal.setBackgroundColor(activity.getResources().getColor(R.color.light_grey));
        activity.batteryTotal.setLayoutParams(paramsTotal);
        activity.batteryLabel.setText(String.valueOf((int) level) + "%");
    }
}
