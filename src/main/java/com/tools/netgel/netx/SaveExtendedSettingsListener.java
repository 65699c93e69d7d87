package com.tools.netgel.netx;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Saves the SSH settings from the dialog: user, password, local SSH address, SSH port, internet
 * address and internet SSH port.
 */
class SaveExtendedSettingsListener implements View.OnClickListener{

    final NetworkDeviceFragment owner;
    final EditText nameField;
    final EditText userField;
    final EditText addressField;
    final EditText localPortField;
    final EditText hostField;
    final EditText remotePortField;
    final Dialog dialog;

    SaveExtendedSettingsListener(NetworkDeviceFragment owner, EditText nameField, EditText userField,
                                 EditText addressField, EditText localPortField, EditText hostField,
                                 EditText remotePortField, Dialog dialog){

        this.owner = owner;
        this.nameField = nameField;
        this.userField = userField;
        this.addressField = addressField;
        this.localPortField = localPortField;
        this.hostField = hostField;
        this.remotePortField = remotePortField;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {

        String message;
        // User and password are stored as typed, empty included, and come from the name
        // and user fields.
        owner.networkDevice.setUserSsh(String.valueOf(this.nameField.getText()));
        owner.networkDevice.setPasswordSsh(String.valueOf(this.userField.getText()));

        String oldIp = owner.networkDevice.getLocalSshAddress();

        // A blank field falls back to the current local SSH address, so it is never set empty.
        if (String.valueOf(this.addressField.getText()).isEmpty()) {
            //There is no data in address field, set as default
            this.addressField.setText(oldIp);
        }

        owner.networkDevice.setLocalSshAddress(String.valueOf(this.addressField.getText()));

        int oldPort = owner.networkDevice.getSshPort();

        // On a bad port the field is reset and nothing is saved. User, password and
        // address are already changed in memory.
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

        owner.networkDevice.setSshPort(Integer.valueOf(this.localPortField.getText().toString()));
        owner.networkDevice.setInternetAddress(String.valueOf(this.hostField.getText()));

        oldPort = owner.networkDevice.getInternetSshPort();

        // A bad remote port returns after the SSH port and internet address were set in memory.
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

        // Any int is accepted. -1 makes HostProbeThread skip the alternate route.
        owner.networkDevice.setInternetSshPort(Integer.valueOf(this.remotePortField.getText().toString()));
        // Saved only after both ports parse. On any error the dialog stays open.
        owner.helper.modifyNetworkDevice(owner.networkDevice);
        owner.updateStatusIcons(owner.networkDevice);
        this.dialog.dismiss();

    }

}
