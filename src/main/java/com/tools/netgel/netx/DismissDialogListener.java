package com.tools.netgel.netx;

import android.content.DialogInterface;

/**
 * Dialog button handler that only closes the dialog.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

    final NetworkDeviceFragment owner;

    DismissDialogListener(NetworkDeviceFragment owner){

        this.owner = owner;

    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {

        dialog.dismiss();

    }
}
