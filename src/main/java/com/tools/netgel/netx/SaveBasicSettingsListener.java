package com.tools.netgel.netx;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Saves the wake-on-LAN settings from the dialog: broadcast address, wake port, internet address
 * and internet wake port.
 */
class SaveBasicSettingsListener implements View.OnClickListener{

    final NetworkDeviceFragment owner;
    final EditText nameField;
    final EditText secondaryField;
    final EditText localPortField;
    final EditText remotePortField;
    final Dialog dialog;

    /**
     * The parameter order differs from the field order: the local port comes second and the
     * secondary field third.
     */
    SaveBasicSettingsListener(NetworkDeviceFragment owner, EditText nameField, EditText localPortField,
                              EditText secondaryField, EditText remotePortField, Dialog dialog){

        this.owner = owner;
        this.nameField = nameField;
        this.localPortField = localPortField;
        this.secondaryField = secondaryField;
        this.remotePortField = remotePortField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        String message;
        String oldAddress = owner.networkDevice.getBroadcastAddress();

        // A blank field falls back to the current broadcast address, so the stored address is
        // never set empty.
        if (String.valueOf(this.nameField.getText()).isEmpty()) {
            //There is no data in name field, set as default
            this.nameField.setText(oldAddress);
        }

        owner.networkDevice.setBroadcastAddress(String.valueOf(this.nameField.getText()));
        int oldPort = owner.networkDevice.getWakeOnLanPort();

        // Parsing only validates the input. On failure the field is reset to the old port and
        // nothing is saved, though the broadcast address is already changed in memory.
        try{
            Integer.parseInt(this.localPortField.getText().toString());
        }catch(NumberFormatException ex){
            message = "Local port number is not valid.";
            Toast.makeText(
                    owner.getContext(),
                    message,
                    Toast.LENGTH_SHORT
            ).show();
            this.localPortField.setText(String.valueOf(oldPort));
            return;
        }

        owner.networkDevice.setWakeOnLanPort(Integer.valueOf(this.localPortField.getText().toString()));
        owner.networkDevice.setInternetAddress(String.valueOf(this.secondaryField.getText()));

        // A bad remote port returns after the wake port and internet address were set in memory but before
        // anything is saved.
        oldPort = owner.networkDevice.getInternetWolPort();

        try{
            Integer.parseInt(this.remotePortField.getText().toString());
        }catch(NumberFormatException ex){
            message = "Remote port number is not valid.";
            Toast.makeText(
                    owner.getContext(),
                    message,
                    Toast.LENGTH_SHORT
            ).show();
            this.remotePortField.setText(String.valueOf(oldPort));
            return;
        }

        // Any int is accepted, including -1, which the probe threads read as "no internet port".
        owner.networkDevice.setInternetWolPort(Integer.valueOf(this.remotePortField.getText().toString()));
        // Saved only after both ports parse. On any error the dialog stays open.
        owner.helper.modifyNetworkDevice(owner.networkDevice);
        owner.updateStatusIcons(owner.networkDevice);

        this.dialog.dismiss();
    }

}
