package com.tools.netgel.netx;

import android.view.View;

/**
 * The drawer's restore entry: hands the click to MainActivity.DatabaseRestore.
 */
class RestoreClickListener implements View.OnClickListener{

    final MainActivity owner;

    RestoreClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.DatabaseRestore(view);

    }

}
