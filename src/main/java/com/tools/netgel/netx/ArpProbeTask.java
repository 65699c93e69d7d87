package com.tools.netgel.netx;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * Asks one device for its NetBIOS names with a node status query (UDP 137). The first unique
 * workstation name (suffix 0x00) is its NetBIOS name and the first group one its domain or
 * workgroup; they are kept in the device's netBiosName and netBiosDomain fields and saved with it.
 */
class ArpProbeTask implements Runnable {

    private NetworkDevice device;

    final MainActivity activity;

    ArpProbeTask(MainActivity activity, NetworkDevice device) {

        this.activity = activity;
        this.device = device;

    }

    /**
     * Header with one question: the wildcard name "*" in first-level encoding, type NBSTAT (0x21),
     * class IN.
     */
    private static byte[] buildQuery() {

        byte[] query = new byte[50];
        query[1] = 0x01;
        query[5] = 0x01;
        query[12] = 0x20;
        byte[] name = new byte[16];
        name[0] = '*';
        for (int i = 0; i < 16; i++) {
            query[13 + 2 * i] = (byte) ('A' + ((name[i] >> 4) & 0x0F));
            query[14 + 2 * i] = (byte) ('A' + (name[i] & 0x0F));
        }
        query[47] = 0x21;
        query[49] = 0x01;
        return query;
    }

    /**
     * Returns { name, domain } from a node status response, either of them null when absent.
     */
    private static String[] readNames(byte[] data, int length) {

        String[] names = new String[2];
        // Skips the header and the answer's name, then type, class, TTL and data length.
        int pos = 12;
        if ((data[pos] & 0xC0) == 0xC0) {
            pos += 2;
        } else {
            while (data[pos] != 0) pos += (data[pos] & 0xFF) + 1;
            pos++;
        }
        pos += 10;
        int count = data[pos++] & 0xFF;
        for (int i = 0; i < count && pos + 18 <= length; i++, pos += 18) {
            String name = new String(data, pos, 15).trim();
            boolean group = (data[pos + 16] & 0x80) != 0;
            if (data[pos + 15] == 0x00) {
                if (!group && names[0] == null) names[0] = name;
                if (group && names[1] == null) names[1] = name;
            }
        }
        return names;
    }

    @Override
    public void run() {

        // Skipped while the drawer is enabled, like the SSH check.
        if (!MainActivity.drawerEnabled && device != null) {
            try (DatagramSocket socket = new DatagramSocket()) {
                byte[] query = buildQuery();
                socket.setSoTimeout(1000);
                socket.send(new DatagramPacket(query, query.length,
                        InetAddress.getByName(device.getIpAddresses().get(0)), 137));
                byte[] buffer = new byte[1024];
                DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
                socket.receive(answer);
                String[] names = readNames(buffer, answer.getLength());
                if (names[0] != null) device.setNetBiosName(names[0]);
                if (names[1] != null) device.setNetBiosDomain(names[1]);
            } catch (IOException | RuntimeException exception) {
                // No answer within the timeout means the device has no NetBIOS service.
                Logger.log("ArpProbeTask.run", exception.getMessage());
            }
        }
    }
}
