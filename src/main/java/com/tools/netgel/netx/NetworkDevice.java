package com.tools.netgel.netx;

import java.io.Serializable;
import java.util.List;

/**
 * Scanned device. Subnet, last octet, broadcast and primary address are computed once from the
 * first IP and never refreshed when the list changes.
 */
public class NetworkDevice implements Serializable {
    /**
     * The first list entry must be a String; an empty list throws. The third argument is stored as
     * address, not as an IP.
     */
    public NetworkDevice(DeviceIcon session, List ipAddresses, String address, int scanType) {

        String[] array = ((String) ipAddresses.get(0)).split( "\\." );
        String subnet = "";

        // Every part but the last keeps its dot. An address with no dot leaves subnet "" and
        // lastOctet as the whole string.
        for(int i = 0; i < array.length -1; i++){
            subnet += array[i] + ".";
        }

        this.session = session;
        this.ipAddresses = ipAddresses;
        this.subnet = subnet;
        this.lastOctet = array[array.length - 1];
        this.broadcastAddress = this.subnet + "255";
        // Both wake ports default to 9 and both SSH ports to 22. The probe threads treat -1 in an
        // alternate port as "none".
        this.wakeOnLanPort = 9;
        this.alternateWakePort = 9;
        // Starts as the first IP but is edited on its own afterwards.
        this.primaryAddress = this.ipAddresses.get(0);
        this.sshPort = 22;
        this.alternateSshPort = 22;
        this.address = address;
        this.scanType = scanType;
        // Subclasses overwrite this after super(); SshDevice sets 1.
        this.kind = 0;
        setNotificationState(new AlertAction(false, false));

    }
    public DeviceIcon getSession() {
        return session;
    }
    public void setSession(DeviceIcon session) {
        this.session = session;
    }
    public void setNotificationState(AlertAction notificationState) {
        this.notificationState = notificationState;
    }
    public void setWakeOnLanPort(int wakeOnLanPort) {
        this.wakeOnLanPort = wakeOnLanPort;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getSubnet() {
        return subnet;
    }
    public void setAlternateWakePort(int alternateWakePort) {
        this.alternateWakePort = alternateWakePort;
    }
    public void setBroadcastAddress(String broadcastAddress) {
        this.broadcastAddress = broadcastAddress;
    }
    public String getLastOctet() {
        return lastOctet;
    }
    public void setSshPort(int sshPort) {
        this.sshPort = sshPort;
    }
    public void setPrimaryAddress(String primaryAddress) {
        this.primaryAddress = primaryAddress;
    }
    public List<String> getIpAddresses() {
        return ipAddresses;
    }
    public void setAlternateSshPort(int alternateSshPort) {
        this.alternateSshPort = alternateSshPort;
    }
    public void setVendor(String vendor) {
        this.vendor = vendor;
    }
    public String getName() {
        return name;
    }
    public void setProtocol(String protocol) {
        this.protocol = protocol;
    }
    public String getBroadcastAddress() {
        return broadcastAddress;
    }
    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }
    public String getPrimaryAddress() {
        return primaryAddress;
    }
    public void setAddress(String address) {
        this.address = address;
    }
    public String getVendor() {
        return vendor;
    }
    public void setHostname(String hostname) {
        this.hostname = hostname;
    }
    public int getWakeOnLanPort() {
        return wakeOnLanPort;
    }
    public void setMdnsName(String mdnsName) {
        this.mdnsName = mdnsName;
    }
    public int getAlternateWakePort() {
        return alternateWakePort;
    }
    public void setDescription(String description) { this.description = description; }
    public String getProtocol() {
        return protocol;
    }
    public void setSshBanner(String sshBanner) {
        this.sshBanner = sshBanner;
    }
    public String getConnectionType() {
        return connectionType;
    }
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
    public int getSshPort() {
        return sshPort;
    }
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    public int getAlternateSshPort() {
        return alternateSshPort;
    }
    public void setFirmware(String firmware) {
        this.firmware = firmware;
    }
    public String getAddress() {
        return address;
    }
    public String getHostname() {
        return hostname;
    }
    public String getMdnsName() {
        return mdnsName;
    }
    public String getDescription() { return description; }
    public String getSshBanner() {
        return sshBanner;
    }
    public String getOsVersion() {
        return osVersion;
    }
    public String getSerialNumber() {
        return serialNumber;
    }
    public String getFirmware() {
        return firmware;
    }
    public AlertAction getNotificationState() {
        return notificationState;
    }

    private String name;
    /**
     * Null until a reachability check stores its result here.
     */
    public Boolean favorite;
    public int scanIndex;
    public int scanType;
    public int kind;

    private DeviceIcon session;
    private List<String> ipAddresses;
    private String subnet;
    private String lastOctet;
    private String broadcastAddress;
    private int wakeOnLanPort;
    private int alternateWakePort;
    private String primaryAddress;
    private String vendor;
    private int sshPort;
    private int alternateSshPort;
    private String mdnsName;
    private String protocol;
    private String connectionType;
    private String address;
    private String hostname;
    private String description;
    private String sshBanner;
    private String osVersion;
    private String serialNumber;
    private String firmware;
    private AlertAction notificationState;
}
