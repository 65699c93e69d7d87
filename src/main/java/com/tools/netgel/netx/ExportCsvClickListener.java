package com.tools.netgel.netx;

import android.view.View;

/**
 * The drawer's export CSV entry: hands the click to MainActivity.ExportAllNetworksData.
 */
class ExportCsvClickListener implements View.OnClickListener{

    final MainActivity owner;

    ExportCsvClickListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        owner.ExportAllNetworksData(view);

    }

}
