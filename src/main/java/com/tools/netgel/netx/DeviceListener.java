package com.tools.netgel.netx;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.MulticastSocket;
import java.net.NetworkInterface;
import java.net.SocketTimeoutException;

/**
 * Multicast DNS listener of a scan. It listens on port 5353, joined to 224.0.0.251 on the
 * interface that holds this phone's address, and resolve(ip) asks a host for its name with a
 * reverse (PTR x.x.x.x.in-addr.arpa) query. A name that comes back is stored as the device's
 * Bonjour name. The scan's NetworkSaveTask interrupts it.
 */
class DeviceListener extends Thread {

    private static final int MDNS_PORT = 5353;

    final MainActivity activity;

    private MulticastSocket socket;

    DeviceListener(MainActivity activity) {

        this.activity = activity;

        try {
            socket = new MulticastSocket(MDNS_PORT);
            socket.setSoTimeout(500);
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(
                    InetAddress.getByName(activity.myNetworkDevice.getIpAddresses().get(0)));
            if (networkInterface != null) {
                socket.joinGroup(new InetSocketAddress(InetAddress.getByName("224.0.0.251"), MDNS_PORT), networkInterface);
            }
        } catch (Exception exception) {
            Logger.log("DeviceListener", exception.getMessage());
        }
    }

    /**
     * Sends the PTR query for ip straight to the host's mDNS port, asking for a unicast answer.
     */
    void resolve(String ip) {

        if (socket == null) return;
        try {
            String[] octets = ip.split("\\.");
            String name = octets[3] + "." + octets[2] + "." + octets[1] + "." + octets[0] + ".in-addr.arpa";
            byte[] query = new byte[12 + name.length() + 2 + 4];
            query[5] = 1;
            int pos = 12;
            for (String label : name.split("\\.")) {
                query[pos++] = (byte) label.length();
                for (char c : label.toCharArray()) query[pos++] = (byte) c;
            }
            pos++;
            // Type PTR (12); class IN with the unicast-response bit.
            query[pos + 1] = 12;
            query[pos + 2] = (byte) 0x80;
            query[pos + 3] = 1;
            socket.send(new DatagramPacket(query, query.length, InetAddress.getByName(ip), MDNS_PORT));
        } catch (IOException exception) {
            Logger.log("DeviceListener.resolve", exception.getMessage());
        }
    }

    /**
     * Reads a possibly compressed name at pos[0] and moves pos[0] past it.
     */
    private static String readName(byte[] data, int[] pos) {

        StringBuilder name = new StringBuilder();
        int p = pos[0];
        boolean jumped = false;
        for (int hops = 0; data[p] != 0 && hops < 64; hops++) {
            if ((data[p] & 0xC0) == 0xC0) {
                if (!jumped) pos[0] = p + 2;
                jumped = true;
                p = ((data[p] & 0x3F) << 8) | (data[p + 1] & 0xFF);
            } else {
                if (name.length() > 0) name.append('.');
                name.append(new String(data, p + 1, data[p] & 0xFF));
                p += (data[p] & 0xFF) + 1;
            }
        }
        if (!jumped) pos[0] = p + 1;
        return name.toString();
    }

    /**
     * Takes the PTR answers of a response: each reverse name gives the host's IP, whose device in
     * allDevices gets the target name.
     */
    private void readAnswers(byte[] data) {

        int[] pos = {12};
        int questions = ((data[4] & 0xFF) << 8) | (data[5] & 0xFF);
        int answers = ((data[6] & 0xFF) << 8) | (data[7] & 0xFF);
        for (int i = 0; i < questions; i++) {
            readName(data, pos);
            pos[0] += 4;
        }
        for (int i = 0; i < answers; i++) {
            String owner = readName(data, pos);
            int type = ((data[pos[0]] & 0xFF) << 8) | (data[pos[0] + 1] & 0xFF);
            int length = ((data[pos[0] + 8] & 0xFF) << 8) | (data[pos[0] + 9] & 0xFF);
            pos[0] += 10;
            int next = pos[0] + length;
            if (type == 12 && owner.toLowerCase().endsWith(".in-addr.arpa")) {
                String[] octets = owner.split("\\.");
                String ip = octets[3] + "." + octets[2] + "." + octets[1] + "." + octets[0];
                String bonjourName = readName(data, pos);
                synchronized (activity.allDevices.getValues()) {
                    NetworkDevice device = activity.allDevices.findByKey(MainActivity.ipToLong(ip));
                    if (device != null) device.setBonjourName(bonjourName);
                }
            }
            pos[0] = next;
        }
    }

    @Override
    public void run() {

        if (socket == null) return;
        byte[] buffer = new byte[9000];
        while (!isInterrupted()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                // Queries, our own included, carry no answers.
                if ((buffer[2] & 0x80) != 0) readAnswers(buffer);
            } catch (SocketTimeoutException timeout) {
                // Checks for the interrupt every half second.
            } catch (Exception exception) {
                Logger.log("DeviceListener.run", exception.getMessage());
            }
        }
        socket.close();
    }
}
