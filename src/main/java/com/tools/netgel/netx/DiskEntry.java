/*
 * Holds one disk's name together with its free and total space, which DiskUsageAdapter reads to
 * draw a usage bar and a free-of-total label.
 */
package com.tools.netgel.netx;

class DiskEntry {
    private String name;
    private Double free;
    private Double total;
    final NetworkDeviceInfoActivity activity;

    public DiskEntry(NetworkDeviceInfoActivity activity, String n, Double fr, Double to) {
        this.activity = activity;
        name = n;
        free = fr;
        total = to;
    }

    public String getName() {
        return name;
    }

    public Double getFree() {
        return free;
    }

    public Double getTotal() {
        return total;
    }
}
