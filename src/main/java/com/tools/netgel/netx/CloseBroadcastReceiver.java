package com.tools.netgel.netx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

/**
 * Handles the local broadcasts MainActivity registers it for: close finishes the activity, refresh
 * redraws the device list, and the backup and restore results are shown as a toast. A restore that
 * succeeded relaunches the app so that it reads the restored database.
 */
class CloseBroadcastReceiver extends BroadcastReceiver {

    final MainActivity activity;

    CloseBroadcastReceiver(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (activity.actionClose.equals(action)) {
            activity.finish();
        } else if (activity.actionMainRefresh.equals(action)) {
            new RefreshUiRunnable(activity).run();
        } else if (activity.actionBackupSuccess.equals(action)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.database_backup_completed), Toast.LENGTH_SHORT).show();
        } else if (activity.actionBackupFail.equals(action)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.database_backup_failed), Toast.LENGTH_SHORT).show();
        } else if (activity.actionRestoreSuccess.equals(action)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.database_restore_completed), Toast.LENGTH_SHORT).show();
            activity.restartApp();
        } else if (activity.actionRestoreFail.equals(action)) {
            Toast.makeText(activity, activity.getResources().getString(R.string.database_restore_failed), Toast.LENGTH_SHORT).show();
        }
    }
}
