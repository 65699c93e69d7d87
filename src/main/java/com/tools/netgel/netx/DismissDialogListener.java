/*
 * Dialog button handler that dismisses the dialog it was clicked in, whichever button id fired it.
 */
package com.tools.netgel.netx;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final Object owner;

    DismissDialogListener(Object owner){

        this.owner = owner;

    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {

        dialog.dismiss();

    }
}
