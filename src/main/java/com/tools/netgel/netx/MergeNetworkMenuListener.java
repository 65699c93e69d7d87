package com.tools.netgel.netx;

import android.app.Dialog;
import android.view.View;

import java.util.Map;

/**
 * The network menu's merge entry: closes the menu and lists the networks that can be merged into
 * the shown one.
 */
class MergeNetworkMenuListener implements View.OnClickListener{

    final MainActivity owner;
    final Map mergeNetworks;
    final Dialog dialog;

    MergeNetworkMenuListener(MainActivity owner, Map mergeNetworks, Dialog dialog){

        this.owner = owner;
        this.mergeNetworks = mergeNetworks;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        this.dialog.dismiss();

        owner.buildMergeDialog(mergeNetworks, owner.currentNetwork);

    }

}
