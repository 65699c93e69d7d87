package com.tools.netgel.netx;

import java.util.List;

/**
 * One row of the device list: its position as text and the devices it shows.
 */
public class DeviceGroup {
    private final String name;
    private final List devices;

    public DeviceGroup(String name, List devices) {
        this.name = name;
        this.devices = devices;
    }

    public List getDevices() {
        return devices;
    }
}
