package com.tools.netgel.netx;

import android.view.View;
import android.widget.Toast;

/**
 * Switches the background monitoring of the shown network on or off, saves it and updates the
 * question icon and the toast to match, as RegisterToggleListener does for a device.
 */
class QuestionClickListener implements View.OnClickListener{

    final MainActivity owner;

    QuestionClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        DeviceDetails details = owner.currentNetwork.getMonitoring();

        // A missing or null flag counts as off, so the first click always switches monitoring on.
        if (details != null && details.getWarning() != null && details.getWarning()) {
            owner.currentNetwork.setMonitoring(new DeviceDetails(false));
            owner.questionImage.setImageResource(R.drawable.empty);
            MainActivity.database.modifyNetworkMonitoring(owner.currentNetwork.getId(), owner.currentNetwork.getMonitoring());
            Toast.makeText(view.getContext(), owner.getResources().getString(R.string.notifications_disabled), Toast.LENGTH_SHORT).show();
        } else {
            owner.currentNetwork.setMonitoring(new DeviceDetails(true));
            owner.questionImage.setImageResource(R.drawable.warning);
            MainActivity.database.modifyNetworkMonitoring(owner.currentNetwork.getId(), owner.currentNetwork.getMonitoring());
            Toast.makeText(view.getContext(), owner.getResources().getString(R.string.notifications_enabled), Toast.LENGTH_SHORT).show();
        }
    }
}
