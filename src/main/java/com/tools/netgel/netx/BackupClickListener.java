package com.tools.netgel.netx;

import android.view.View;

/**
 * The drawer's backup entry: hands the click to MainActivity.DatabaseBackup.
 */
class BackupClickListener implements View.OnClickListener{

    final MainActivity owner;

    BackupClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.DatabaseBackup(view);

    }

}
