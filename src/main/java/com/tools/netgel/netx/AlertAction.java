package com.tools.netgel.netx;

import java.io.Serializable;

/**
 * A device's stored state: its alert (true while the device is unknown and alerts are on for it)
 * and whether it was online at the last scan.
 */
public class AlertAction implements Serializable {
    private final Boolean alert;
    private final Boolean online;

    public AlertAction(Boolean alert, Boolean online) {
        this.alert = alert;
        this.online = online;
    }

    public Boolean getAlert() {
        return alert;
    }

    public Boolean isOnline() {
        return online;
    }
}
