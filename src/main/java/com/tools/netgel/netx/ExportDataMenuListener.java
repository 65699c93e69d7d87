package com.tools.netgel.netx;

import android.app.Dialog;
import android.view.View;

/**
 * The network menu's export entry: closes the menu and exports the shown network to CSV.
 */
class ExportDataMenuListener implements View.OnClickListener{

    final MainActivity owner;
    final Dialog dialog;

    ExportDataMenuListener(MainActivity owner, Dialog dialog){

        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        this.dialog.dismiss();

        owner.ExportNetworkData(view);

    }

}
