/*
 * Caches one disk row's child views so that DiskUsageAdapter.getView can refill a recycled row
 * without looking them up again.
 */
package com.tools.netgel.netx;

import android.widget.ImageView;
import android.widget.TextView;

class DiskViewHolder {
    final DiskUsageAdapter adapter;
    ImageView diskIcon;
    TextView diskName;
    TextView diskUsage;
    TextView diskSize;
    TextView freeTotal;

    DiskViewHolder(DiskUsageAdapter adapter) {
        this.adapter = adapter;
    }
}
