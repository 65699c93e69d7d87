package com.tools.netgel.netx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;
import android.os.Build;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/** A scan of the connected Wi-Fi (the test LAN of stubs/testlan.sh) lists and stores its hosts. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    private static final String HOST_MAC = "B8:27:EB:10:20:30";

    @Before
    public void connect() throws Exception {
        MainActivity.savedNetworkId = 0;
        Connections.wifi(Connections.LAN_ADDRESS, "\"TestLAN\"", "02:00:5e:00:00:01");
    }

    /** Waits until the scan's UI is reset and its discovery task has ended. */
    private static void waitForScanEnd(MainActivity activity) {
        TestApp.waitFor(() -> MainActivity.drawerEnabled && activity.searchImage.getVisibility() == View.VISIBLE
                && activity.scanTask.getStatus() == AsyncTask.Status.FINISHED, 90);
    }

    private static NetworkDevice stored(NetworkDatabase database, int networkId, String mac) {
        for (NetworkDevice device : (Collection<NetworkDevice>) database.getAllNetworkDevices(networkId).getValues())
            if (mac.equals(device.getMac()))
                return device;
        return null;
    }

    @Test
    public void firstStartScansTheLanListsAndStoresItsHostsAndARescanMerges() {
        MainActivity activity = TestApp.startMain();
        waitForScanEnd(activity);
        List<String> texts = TestApp.texts(activity);
        assertTrue(texts.toString(), texts.contains(HOST_MAC));
        assertTrue(texts.toString(), texts.contains("Raspberry Pi Foundation"));
        assertTrue(texts.toString(), texts.contains("lanhost.local"));
        // This phone's own row: its model as name and its MAC.
        assertTrue(texts.toString(), texts.contains(Build.MODEL));
        assertTrue(texts.toString(), texts.contains(activity.myNetworkDevice.getMac()));

        NetworkDatabase database = new NetworkDatabase(RuntimeEnvironment.getApplication());
        DeviceEntry network = database.getNetwork("TestLAN", "02:00:5E:00:00:01");
        assertNotNull(network);
        NetworkDevice host = stored(database, network.getId(), HOST_MAC);
        assertNotNull(host);
        assertEquals("10.213.7.2", host.getIpAddresses().get(0));
        assertEquals("Raspberry Pi Foundation", host.getVendor());
        // The NetBIOS names, shown on the device page; the probes run beside the save, so the
        // stored names are checked after the second scan.
        NetworkDevice listed = activity.allDevices.findById(HOST_MAC);
        assertEquals("LANHOST", listed.getNetBiosName());
        assertEquals("WORKGROUP", listed.getNetBiosDomain());
        assertNotNull(stored(database, network.getId(), activity.myNetworkDevice.getMac()));
        int devices = database.getAllNetworkDevices(network.getId()).getValues().size();
        // The LAN host, this phone and the broadcast placeholder that addNetwork stores.
        assertEquals(3, devices);
        // The spinner counts the devices found, without the placeholder.
        assertEquals("2", MainScreenTest.devicesCount(activity.findViewById(R.id.spinnerNetworks)));

        // The search icon scans the same network again: nothing is stored twice.
        activity.searchImage.performClick();
        assertFalse(MainActivity.drawerEnabled);
        waitForScanEnd(activity);
        assertEquals(1, database.getAllNetworks().size());
        assertEquals(devices, database.getAllNetworkDevices(network.getId()).getValues().size());
        host = stored(database, network.getId(), HOST_MAC);
        assertEquals("LANHOST", host.getNetBiosName());
        assertEquals("WORKGROUP", host.getNetBiosDomain());
        assertEquals("lanhost.local", host.getBonjourName());
    }

    @Test
    public void stopInTheMiddleEndsTheScanAndStoresWhatWasFound() {
        MainActivity activity = TestApp.startMain();
        // The scan has begun and found this phone; the sweep of the LAN is still running.
        TestApp.waitFor(() -> activity.myNetworkDevice.getMac() != null && activity.allDevices.hasId(activity.myNetworkDevice.getMac()), 20);
        assertEquals(View.VISIBLE, activity.stopImage.getVisibility());
        activity.stopImage.performClick();

        assertTrue(MainActivity.drawerEnabled);
        assertEquals(View.VISIBLE, activity.searchImage.getVisibility());
        assertEquals(View.INVISIBLE, activity.scanProgress.getVisibility());
        NetworkDatabase database = new NetworkDatabase(RuntimeEnvironment.getApplication());
        DeviceEntry network = database.getNetwork("TestLAN", "02:00:5E:00:00:01");
        assertNotNull(network);
        assertNotNull(stored(database, network.getId(), activity.myNetworkDevice.getMac()));
        waitForScanEnd(activity);
        assertEquals(null, stored(database, network.getId(), HOST_MAC));
    }

    private static NetworkDevice device(String ip, String mac, boolean keyedByIp) {
        NetworkDevice device = new NetworkDevice(new DeviceIcon(19, R.drawable.network_device_dark, "Network Device"),
                new ArrayList<>(Arrays.asList(ip)), mac, 1);
        device.setMonitoring(new AlertAction(false, keyedByIp));
        return device;
    }

    /** Devices that share an IP, as a scan meets them: removing one leaves the others listed. */
    @Test
    public void registryKeepsTheOtherDevicesOfAnIp() {
        EntryRegistry slots = new EntryRegistry();
        NetworkDevice first = device("10.213.7.9", "00:11:22:33:44:01", false);
        NetworkDevice second = device("10.213.7.9", "00:11:22:33:44:02", false);
        NetworkDevice third = device("10.213.7.9", "00:11:22:33:44:03", false);
        slots.addEntry(first);
        slots.addEntry(second);
        slots.removeEntry(first);
        slots.addEntry(third);
        assertEquals(Arrays.asList(second, third), new ArrayList<>(slots.getValues()));

        EntryRegistry byIp = new EntryRegistry();
        NetworkDevice stored = device("10.213.7.9", "00:11:22:33:44:01", true);
        byIp.addEntry(stored);
        byIp.addEntry(device("10.213.7.9", "00:11:22:33:44:02", true));
        byIp.removeEntry(device("10.213.7.9", "00:11:22:33:44:02", true));
        assertEquals(stored, byIp.findByKey(MainActivity.ipToLong("10.213.7.9")));
    }
}
