package com.tools.netgel.netx;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores a network inserted manually under the typed name and reloads the networks, so the spinner
 * lists it. An empty name is refused and the dialog stays open.
 */
class SaveNetworkListener implements View.OnClickListener{

    final MainActivity owner;
    final EditText nameField;
    final Dialog dialog;

    SaveNetworkListener(MainActivity owner, EditText nameField, Dialog dialog){

        this.owner = owner;
        this.nameField = nameField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        String name = this.nameField.getText().toString().trim();

        if (name.isEmpty()) {
            Toast.makeText(view.getContext(), owner.getResources().getString(R.string.network_name_not_valid), Toast.LENGTH_SHORT).show();
            return;
        }

        DeviceEntry network = new DeviceEntry();
        network.setName(name);
        network.setType("Network inserted manually");
        // Such a network has no access point, so its stored MAC is empty.
        List macs = new ArrayList();
        macs.add("");
        network.setMacList(macs);
        network.setMonitoring(new DeviceDetails(false));
        network.setId((int) MainActivity.database.addNetwork(network));

        owner.loadAllNetworks();

        this.dialog.dismiss();
    }

}
