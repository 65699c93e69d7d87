package com.tools.netgel.netx;

import android.view.View;
import android.widget.AdapterView;

/**
 * Loads the network the user picks in the spinner through MainActivity.LoadNetwork, which reads
 * the network id from the picked row.
 */
class NetworkSelectedListener implements AdapterView.OnItemSelectedListener{

    final MainActivity owner;

    NetworkSelectedListener(MainActivity owner){

        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        // Selections made by the code set spinnerPosition along with them, so only a new choice
        // that follows a touch loads a network.
        // LoadNetwork reads the id from a row of the picked network. The row is made from the
        // adapter, because the view handed in is null when the selection comes before a layout.
        if (owner.spinnerTouched && position != owner.spinnerPosition) {
            owner.spinnerPosition = position;
            owner.LoadNetwork(parent.getAdapter().getView(position, null, parent));
        }

        owner.spinnerTouched = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
