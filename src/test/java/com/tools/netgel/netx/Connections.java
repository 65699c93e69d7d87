package com.tools.netgel.netx;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.UnknownHostException;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Test helper: sets the connection that Robolectric's shadow ConnectivityManager and WifiManager
 * report to the app.
 */
final class Connections {
    /** The test LAN of stubs/testlan.sh: this machine's side of the veth pair. */
    static final String LAN_ADDRESS = "10.213.7.1";

    private Connections() {
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    private static NetworkInfo info(int type, boolean connected) {
        return ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                type, 0, true, connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
    }

    /** Neither Wi-Fi nor mobile data is connected. */
    static void none() {
        // setActiveNetworkInfo(null) empties the shadow's per-type infos, so it comes first.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, false));
    }

    /** Only mobile data is connected. */
    static void mobile() {
        none();
        NetworkInfo mobile = info(ConnectivityManager.TYPE_MOBILE, true);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        shadowOf(connectivity()).setActiveNetworkInfo(mobile);
    }

    /**
     * Wi-Fi "ssid" (BSSID bssid) is connected, with DHCP address address on a /24, the gateway at
     * the subnet's first host and DNS servers 9.9.9.9 and 1.1.1.1.
     */
    static void wifi(String address, String ssid, String bssid) throws UnknownHostException {
        none();
        NetworkInfo wifi = info(ConnectivityManager.TYPE_WIFI, true);
        shadowOf(connectivity()).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(connectivity()).setActiveNetworkInfo(wifi);
        WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID(ssid);
        shadowOf(wifiInfo).setBSSID(bssid);
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName(address));
        shadowOf(wifiInfo).setRssi(-55);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = toInt(address);
        dhcp.netmask = toInt("255.255.255.0");
        dhcp.gateway = (dhcp.ipAddress & dhcp.netmask) | (1 << 24);
        dhcp.dns1 = toInt("9.9.9.9");
        dhcp.dns2 = toInt("1.1.1.1");
        shadowOf(wifiManager).setDhcpInfo(dhcp);
    }

    /** Dotted IPv4 to the int form of DhcpInfo and WifiInfo, whose low byte is the first octet. */
    static int toInt(String address) {
        String[] parts = address.split("\\.");
        int value = 0;
        for (int i = 3; i >= 0; i--)
            value = (value << 8) | Integer.parseInt(parts[i]);
        return value;
    }
}
