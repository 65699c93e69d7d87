package com.tools.netgel.netx;

import android.view.View;

/**
 * The drawer's import CSV entry: hands the click to MainActivity.ImportAllNetworksData.
 */
class ImportCsvClickListener implements View.OnClickListener{

    final MainActivity owner;

    ImportCsvClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.ImportAllNetworksData(view);

    }

}
