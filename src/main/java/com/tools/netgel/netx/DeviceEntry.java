package com.tools.netgel.netx;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable record for one network as listed and stored. id and selected are public and may be
 * set directly, bypassing the setters.
 */
public class DeviceEntry implements Serializable {

    public Boolean selected;
    private String name;
    public int id;
    private List ips;
    private String macAddress;
    private String manufacturer;
    private String vendor;
    private String model;
    private String os;
    private String hostname;
    private Boolean reachable;
    private Boolean notify;
    private String notes;
    private int sortOrder;
    private DeviceDetails details;

    /**
     * Only notify and sortOrder get defaults. selected and reachable start null, so unboxing them
     * unchecked throws.
     */
    public DeviceEntry(){
        notify = false;
        sortOrder = 0;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setDetails(DeviceDetails details){
        this.details = details;
    }

    public void setReachable(Boolean reachable){
        this.reachable = reachable;
    }

    /**
     * The list is kept by reference, not copied. Merging elsewhere branches on its size: one
     * address versus more than one.
     */
    public void setIps(List ips){
        this.ips = ips;
    }

    public String getName() {
        return name;
    }

    public void setSortOrder(int sortOrder){
        this.sortOrder = sortOrder;
    }

    public void setNotify(Boolean notify){
        this.notify = notify;
    }

    public void setVendor(String vendor){
        this.vendor = vendor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVendor() {
        return vendor;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public List getIps(){ return ips; }

    /**
     * Null until set, so callers that unbox it must check first.
     */
    public Boolean getReachable(){
        return reachable;
    }

    public Boolean getNotify(){ return notify; }

    public int getSortOrder(){ return sortOrder; }

    public DeviceDetails getDetails(){ return details; }
}
