/*
 * Click handler that dismisses the dialog given at construction, whichever view fires it; the
 * owner may be any object.
 */
package com.tools.netgel.netx;

import android.app.Dialog;
import android.view.View;

class CancelDialogListener implements View.OnClickListener{

    final Object owner;
    final Dialog dialog;

    CancelDialogListener(Object owner, Dialog dialog){

        this.owner = owner;
        this.dialog = dialog;

    }

    @Override
    public void onClick(View view) {

        this.dialog.dismiss();

    }

}
