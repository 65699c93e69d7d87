/*
 * Click handler that opens NetworkDeviceInfoActivity with the fragment's network, device, scanner
 * object and OS description text as extras, then leaves starting it to the fragment.
 */
package com.tools.netgel.netx;

import android.content.Intent;
import android.view.View;

class OpenDeviceInfoListener implements View.OnClickListener{

    final NetworkDeviceFragment owner;

    OpenDeviceInfoListener(NetworkDeviceFragment owner){

        this.owner = owner;
    }

    @Override
    public void onClick(View view) {

        Intent intent = new Intent(view.getContext(), NetworkDeviceInfoActivity.class);
        intent.putExtra("network", owner.network);
        intent.putExtra("networkDevice", owner.networkDevice);
        // The scanner object travels under the key "operativeSystem", so the receiver must read it
        // with that key.
        intent.putExtra("operativeSystem", owner.scanner);
        // getText yields a CharSequence, so the extra is stored as one rather than necessarily as
        // a String.
        intent.putExtra("osDescription", owner.osVersionValue.getText());
        owner.openActivity(intent);

    }

}
