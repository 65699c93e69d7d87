package com.tools.netgel.netx;

import java.io.Serializable;

/**
 * One of the device types a user can give a device: its id, its image and its name.
 */
public class DeviceIcon implements Serializable {
    private final int id;
    private final int imageResource;
    private final String name;

    public DeviceIcon(int id, int imageResource, String name) {
        this.id = id;
        this.imageResource = imageResource;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getName() {
        return name;
    }
}
