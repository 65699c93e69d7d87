package com.tools.netgel.netx;

import android.app.Dialog;
import android.view.View;

/**
 * The network menu's add device entry: closes the menu and opens the add-device dialog.
 */
class AddNetworkMenuListener implements View.OnClickListener{

    final MainActivity owner;
    final Dialog dialog;

    AddNetworkMenuListener(MainActivity owner, Dialog dialog){

        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        this.dialog.dismiss();

        owner.AddNetworkDevice(view);

    }

}
