package com.tools.netgel.netx;

import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one row of the merge dialog's network list.
 */
class NetworkViewHolder {
    final NetworkListAdapter adapter;
    TextView networkId;
    TextView network;
    TextView devices;
    TextView devicesCount;
    LinearLayout networkLayout;
    LinearLayout devicesLayout;

    NetworkViewHolder(NetworkListAdapter adapter) {
        this.adapter = adapter;
    }
}
