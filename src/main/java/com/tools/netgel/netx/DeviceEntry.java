/*
 * Serializable record of one network: its name, type, gateway, subnet mask, DNS pair, external IP
 * and the list of MAC addresses it groups. Its getters and setters hold all state, with no
 * validation and no derived values. GroupItemClickListener uses the id and the MAC list size to
 * merge one entry into another. The boxed Boolean flags can hold null, so callers must check them
 * before unboxing.
 */
package com.tools.netgel.netx;

import java.io.Serializable;
import java.util.List;

public class DeviceEntry implements Serializable {

    /**
     * Public and boxed with no default, so it stays null until code outside this class assigns it.
     */
    public Boolean selected;
    private String name;
    /**
     * Public as well as behind getId/setId; GroupItemClickListener passes it as the key when it
     * merges entries and moves devices.
     */
    public int id;
    /**
     * Raw list: GroupItemClickListener casts its entries to String, treats size 1 as a single
     * network and more than 1 as a merged group.
     */
    private List macList;
    private String preferredDns;
    private String alternateDns;
    private String type;
    private String subtypeName;
    private String externalIp;
    private String gateway;
    /**
     * Boxed, so it may be null; using it directly in an if condition then throws
     * NullPointerException.
     */
    private Boolean connected;
    private Boolean externalIpAvailable;
    private String subnetMask;
    private int deviceCount;
    /**
     * No default is set, so this is null until setMonitoring is called.
     */
    private DeviceDetails monitoring;

    /**
     * Only externalIpAvailable and deviceCount get defaults. selected and connected start null, so
     * unboxing them unchecked throws.
     */
    public DeviceEntry(){
        externalIpAvailable = false;
        deviceCount = 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMonitoring(DeviceDetails monitoring){
        this.monitoring = monitoring;
    }

    public void setConnected(Boolean connected){
        this.connected = connected;
    }

    public void setMacList(List macList){
        this.macList = macList;
    }

    public String getName() {
        return name;
    }

    public void setDeviceCount(int deviceCount){
        this.deviceCount = deviceCount;
    }

    public void setExternalIpAvailable(Boolean externalIpAvailable){
        this.externalIpAvailable = externalIpAvailable;
    }

    public void setType(String type){
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setSubtypeName(String subtypeName) {
        this.subtypeName = subtypeName;
    }

    public String getExternalIp() {
        return externalIp;
    }

    public void setExternalIp(String externalIp) {
        this.externalIp = externalIp;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public String getPreferredDns() {
        return preferredDns;
    }

    public void setPreferredDns(String preferredDns) {
        this.preferredDns = preferredDns;
    }

    public String getAlternateDns() {
        return alternateDns;
    }

    public void setAlternateDns(String alternateDns) {
        this.alternateDns = alternateDns;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public List getMacList(){ return macList; }

    public Boolean getConnected(){
        return connected;
    }

    /**
     * Returns the boxed flag: false from the constructor until a setter replaces it, possibly with
     * null.
     */
    public Boolean isExternalIpAvailable(){ return externalIpAvailable; }

    public int getDeviceCount(){ return deviceCount; }

    public DeviceDetails getMonitoring(){ return monitoring; }
}
