package com.tools.netgel.netx;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * Dialog button handler. Copies the backup over the database and reports the result to MainActivity through a
 * local broadcast.
 */
class RestoreConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity owner;
    final View view;

    RestoreConfirmListener(MainActivity owner, View view){

        this.owner = owner;
        this.view = view;

    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {

        if (MainActivity.database.restoreDatabase(view.getContext()))
            owner.localBroadcastManager.sendBroadcast(new Intent(owner.actionRestoreSuccess));
        else
            owner.localBroadcastManager.sendBroadcast(new Intent(owner.actionRestoreFail));

    }
}
