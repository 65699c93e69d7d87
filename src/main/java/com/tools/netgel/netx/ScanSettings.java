package com.tools.netgel.netx;

/**
 * The subnet of an interface address, as MainActivity.getSubnetInfo works it out: prefix, mask,
 * network and broadcast addresses, and the first and last host addresses, each as four bytes.
 */
public class ScanSettings {
    private int prefixLength;
    private byte[] networkMask;
    private byte[] networkAddress;
    private byte[] broadcastAddress;
    private byte[] firstAddress;
    private byte[] lastAddress;

    public int getPrefixLength() {
        return prefixLength;
    }

    public void setPrefixLength(int prefixLength) {
        this.prefixLength = prefixLength;
    }

    public void setNetworkMask(byte[] networkMask) {
        this.networkMask = networkMask;
    }

    public byte[] getNetworkAddress() {
        return networkAddress;
    }

    public void setNetworkAddress(byte[] networkAddress) {
        this.networkAddress = networkAddress;
    }

    public void setBroadcastAddress(byte[] broadcastAddress) {
        this.broadcastAddress = broadcastAddress;
    }

    public byte[] getFirstAddress() {
        return firstAddress;
    }

    public void setFirstAddress(byte[] firstAddress) {
        this.firstAddress = firstAddress;
    }

    public byte[] getLastAddress() {
        return lastAddress;
    }

    public void setLastAddress(byte[] lastAddress) {
        this.lastAddress = lastAddress;
    }
}
