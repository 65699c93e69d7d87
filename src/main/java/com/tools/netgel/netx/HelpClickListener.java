package com.tools.netgel.netx;

import android.view.View;

/**
 * The drawer's help entry: hands the click to MainActivity.WebActivity.
 */
class HelpClickListener implements View.OnClickListener{

    final MainActivity owner;

    HelpClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.WebActivity(view);

    }

}
