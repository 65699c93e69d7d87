package com.tools.netgel.netx;

import android.os.AsyncTask;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Sends the Wake-on-LAN magic packet for one MAC address by UDP: 6 bytes 0xFF, then the MAC's 6
 * bytes 16 times, 102 bytes in all.
 */
class PortScanTask extends AsyncTask<Void, Void, Void> {
    final NetworkDeviceFragment owner;
    private String address;
    private String mac;
    private int port;

    PortScanTask(NetworkDeviceFragment owner, String address, String mac, int port) {
        this.owner = owner;
        this.address = address;
        this.mac = mac;
        this.port = port;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // "AA:BB:CC:DD:EE:FF" or "AA-BB-CC-DD-EE-FF"
            String[] hex = mac.split("[:-]");
            byte[] macBytes = new byte[6];

            for (int i = 0; i < 6; i++) {
                macBytes[i] = (byte) Integer.parseInt(hex[i], 16);
            }

            byte[] packet = new byte[6 + 16 * macBytes.length];

            for (int i = 0; i < 6; i++) {
                packet[i] = (byte) 0xFF;
            }
            for (int i = 6; i < packet.length; i += macBytes.length) {
                System.arraycopy(macBytes, 0, packet, i, macBytes.length);
            }

            DatagramSocket socket = new DatagramSocket();
            socket.setBroadcast(true);
            socket.send(new DatagramPacket(packet, packet.length, InetAddress.getByName(address), port));
            socket.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return null;
    }
}
