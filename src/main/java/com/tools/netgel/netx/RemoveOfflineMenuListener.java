package com.tools.netgel.netx;

import android.app.Dialog;
import android.view.View;

/**
 * The network menu's remove offline devices entry: closes the menu and asks to remove the offline devices.
 */
class RemoveOfflineMenuListener implements View.OnClickListener{

    final MainActivity owner;
    final Dialog dialog;

    RemoveOfflineMenuListener(MainActivity owner, Dialog dialog){

        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        this.dialog.dismiss();

        owner.RemoveOffLineDevices(view);

    }

}
