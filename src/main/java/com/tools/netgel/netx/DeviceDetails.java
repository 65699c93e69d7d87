package com.tools.netgel.netx;

import java.io.Serializable;

/**
 * A network's monitoring flag: true while the background service watches it for new devices.
 */
public class DeviceDetails implements Serializable {
    private final Boolean warning;

    public DeviceDetails(Boolean warning) {
        this.warning = warning;
    }

    public Boolean getWarning() {
        return warning;
    }
}
