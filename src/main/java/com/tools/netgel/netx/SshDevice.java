package com.tools.netgel.netx;

import java.io.Serializable;
import java.util.List;

/**
 * This phone's own device, with its model and versions. Kind 1 separates it from plain devices,
 * which keep the base value 0.
 */
public class SshDevice extends NetworkDevice implements Serializable {

    public SshDevice(DeviceIcon deviceIcon, List ips,
                     String mac, int networkId, SshCredentials details) {

        super(deviceIcon, ips, mac, networkId);
        // Set after super(), so it overwrites the 0 from the base constructor.
        kind = 1;
        model = details.getModel();
        buildVersion = details.getBuildVersion();
        androidVersion = details.getAndroidVersion();
        sdkVersion = details.getSdkVersion();
        // Replaces the base constructor's state (false, false) with (false, true).
        setMonitoring(new AlertAction(false, true));

    }
    public String model;
    public String buildVersion;
    public String androidVersion;
    public String sdkVersion;
}
