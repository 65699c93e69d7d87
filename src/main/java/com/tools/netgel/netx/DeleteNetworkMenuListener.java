package com.tools.netgel.netx;

import android.app.Dialog;
import android.view.View;

/**
 * The network menu's delete network entry: closes the menu and deletes the shown network.
 */
class DeleteNetworkMenuListener implements View.OnClickListener{

    final MainActivity owner;
    final Dialog dialog;

    DeleteNetworkMenuListener(MainActivity owner, Dialog dialog){

        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        this.dialog.dismiss();

        owner.removeNetwork(owner.currentNetwork);

    }

}
