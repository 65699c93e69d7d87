package com.tools.netgel.netx;

import java.io.Serializable;
import java.util.List;

/**
 * Device that also carries SSH login details. Kind 1 separates it from plain devices, which keep
 * the base value 0.
 */
public class SshDevice extends NetworkDevice implements Serializable {

    public SshDevice(DeviceIcon deviceIcon, List ips,
                     String mac, int networkId, SshCredentials credentials) {

        super(deviceIcon, ips, mac, networkId);
        // Set after super(), so it overwrites the 0 from the base constructor.
        kind = 1;
        host = credentials.getHost();
        username = credentials.getUsername();
        password = credentials.getPassword();
        keyPath = credentials.getKeyPath();
        // Replaces the base constructor's state (false, false) with (false, true).
        setMonitoring(new AlertAction(false, true));

    }
    public String host;
    public String username;
    public String password;
    public String keyPath;
}
