package com.tools.netgel.netx;

import android.view.View;

/**
 * The drawer's settings entry: hands the click to MainActivity.SettingsActivity.
 */
class SettingsClickListener implements View.OnClickListener{

    final MainActivity owner;

    SettingsClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.SettingsActivity(view);

    }

}
