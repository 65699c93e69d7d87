/*
 * Click handler that dismisses the dialog it was built with; unlike CancelDialogListener, its
 * owner must be a NetworkDeviceFragment.
 */
package com.tools.netgel.netx;

import android.app.Dialog;
import android.view.View;

class CancelExtendedDialogListener implements View.OnClickListener{

    final NetworkDeviceFragment owner;
    final Dialog dialog;

    CancelExtendedDialogListener(NetworkDeviceFragment owner, Dialog dialog){

        this.owner = owner;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View view) {

        this.dialog.dismiss();

    }

}
