package com.tools.netgel.netx;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

/**
 * Dialog button handler. Copies the database to the backup folder and reports the result to MainActivity through a
 * local broadcast.
 */
class BackupConfirmListener implements DialogInterface.OnClickListener {

    final MainActivity owner;
    final View view;

    BackupConfirmListener(MainActivity owner, View view){

        this.owner = owner;
        this.view = view;

    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {

        if (MainActivity.database.backupDatabase(view.getContext()))
            owner.localBroadcastManager.sendBroadcast(new Intent(owner.actionBackupSuccess));
        else
            owner.localBroadcastManager.sendBroadcast(new Intent(owner.actionBackupFail));

    }
}
