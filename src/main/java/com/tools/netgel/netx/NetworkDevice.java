/*
 * Holds one scanned host: its IP list, MAC, icon, vendor, NetBIOS, Bonjour, host and device names,
 * SSH credentials, and the wake-on-LAN and SSH ports for local and internet use. The constructor
 * fills these defaults: broadcast, local SSH address and the ports. Every other value arrives
 * through setters. The probe threads read the broadcast address, MAC and ports to build wake and
 * SSH tasks. The save-settings listeners write those values back from their dialogs.
 */
package com.tools.netgel.netx;

import java.io.Serializable;
import java.util.List;

/**
 * Scanned device. Subnet, last octet, broadcast and local SSH address are computed once from the
 * first IP and never refreshed when the list changes.
 */
public class NetworkDevice implements Serializable {
    /**
     * The first list entry must be a String; an empty list throws. The third argument is the MAC,
     * not an IP.
     */
    public NetworkDevice(DeviceIcon icon, List ipAddresses, String mac, int networkId) {

        String[] array = ((String) ipAddresses.get(0)).split( "\\." );
        String subnet = "";

        // Joins every part except the last, each followed by a dot, so the example yields subnet
        // "192.168.1."; an address with no dot leaves subnet empty and lastOctet the whole string.
        for(int i = 0; i < array.length -1; i++){
            subnet += array[i] + ".";
        }

        this.icon = icon;
        // Only the reference is stored, so later changes the caller makes to this list show
        // through getIpAddresses.
        this.ipAddresses = ipAddresses;
        this.subnet = subnet;
        this.lastOctet = array[array.length - 1];
        this.broadcastAddress = this.subnet + "255";
        // Both wake ports default to 9 and both SSH ports to 22. The probe threads treat -1 in an
        // internet port as "none".
        this.wakeOnLanPort = 9;
        this.internetWolPort = 9;
        // setLocalSshAddress can later change this, but ReachabilityRunnable still probes index 0
        // of the IP list, not this field.
        this.localSshAddress = this.ipAddresses.get(0);
        this.sshPort = 22;
        this.internetSshPort = 22;
        this.mac = mac;
        this.networkId = networkId;
        // Plain devices keep kind 0; SshDevice sets 1 after this constructor returns.
        this.kind = 0;
        // The first argument is the alert flag and the second the online flag, as
        // RegisterToggleListener rebuilds it; both start false here.
        setMonitoring(new AlertAction(false, false));

    }
    public DeviceIcon getIcon() {
        return icon;
    }
    public void setIcon(DeviceIcon icon) {
        this.icon = icon;
    }
    public void setMonitoring(AlertAction monitoring) {
        this.monitoring = monitoring;
    }
    public void setWakeOnLanPort(int wakeOnLanPort) {
        this.wakeOnLanPort = wakeOnLanPort;
    }
    public void setPreviousIp(String previousIp) {
        this.previousIp = previousIp;
    }
    public String getSubnet() {
        return subnet;
    }
    public void setInternetWolPort(int internetWolPort) {
        this.internetWolPort = internetWolPort;
    }
    /**
     * Replaces the derived broadcast; SaveBasicSettingsListener writes the dialog value here, and
     * PortProbeThread targets it on connected networks.
     */
    public void setBroadcastAddress(String broadcastAddress) {
        this.broadcastAddress = broadcastAddress;
    }
    public String getLastOctet() {
        return lastOctet;
    }
    public void setSshPort(int sshPort) {
        this.sshPort = sshPort;
    }
    public void setLocalSshAddress(String localSshAddress) {
        this.localSshAddress = localSshAddress;
    }
    /**
     * Returns the stored list itself; the ping, port-scan and probe code read index 0, which
     * throws if the list has since been emptied.
     */
    public List<String> getIpAddresses() {
        return ipAddresses;
    }
    public void setInternetSshPort(int internetSshPort) {
        this.internetSshPort = internetSshPort;
    }
    public void setInternetAddress(String internetAddress) {
        this.internetAddress = internetAddress;
    }
    public String getPreviousIp() {
        return previousIp;
    }
    public void setUserSsh(String userSsh) {
        this.userSsh = userSsh;
    }
    public String getBroadcastAddress() {
        return broadcastAddress;
    }
    public void setPasswordSsh(String passwordSsh) {
        this.passwordSsh = passwordSsh;
    }
    public String getLocalSshAddress() {
        return localSshAddress;
    }
    public void setMac(String mac) {
        this.mac = mac;
    }
    public String getInternetAddress() {
        return internetAddress;
    }
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
    public int getWakeOnLanPort() {
        return wakeOnLanPort;
    }
    public void setNetBiosName(String netBiosName) {
        this.netBiosName = netBiosName;
    }
    public int getInternetWolPort() {
        return internetWolPort;
    }
    public void setDescription(String description) { this.description = description; }
    public String getUserSsh() {
        return userSsh;
    }
    public void setBonjourName(String bonjourName) {
        this.bonjourName = bonjourName;
    }
    public String getPasswordSsh() {
        return passwordSsh;
    }
    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
    public int getSshPort() {
        return sshPort;
    }
    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
    public int getInternetSshPort() {
        return internetSshPort;
    }
    public void setNetBiosDomain(String netBiosDomain) {
        this.netBiosDomain = netBiosDomain;
    }
    public String getMac() {
        return mac;
    }
    public String getVendor() {
        return vendor;
    }
    public String getNetBiosName() {
        return netBiosName;
    }
    public String getDescription() { return description; }
    public String getBonjourName() {
        return bonjourName;
    }
    public String getHostName() {
        return hostName;
    }
    public String getDeviceName() {
        return deviceName;
    }
    public String getNetBiosDomain() {
        return netBiosDomain;
    }
    public AlertAction getMonitoring() {
        return monitoring;
    }

    private String previousIp;
    /**
     * Set by ReachabilityRunnable; nothing in this class assigns it, so it is null until the first
     * successful probe.
     */
    public Boolean sshReachable;
    public int scanIndex;
    /**
     * Id of the owning network, as given to the constructor.
     */
    public int networkId;
    /**
     * Separates plain devices (0) from this phone's own SshDevice (1).
     */
    public int kind;

    private DeviceIcon icon;
    private List<String> ipAddresses;
    private String subnet;
    private String lastOctet;
    private String broadcastAddress;
    private int wakeOnLanPort;
    private int internetWolPort;
    private String localSshAddress;
    private String internetAddress;
    private int sshPort;
    private int internetSshPort;
    private String netBiosName;
    private String userSsh;
    private String passwordSsh;
    private String mac;
    private String vendor;
    private String description;
    private String bonjourName;
    private String hostName;
    private String deviceName;
    private String netBiosDomain;
    private AlertAction monitoring;
}
