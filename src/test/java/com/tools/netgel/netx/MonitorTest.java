package com.tools.netgel.netx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collection;
import java.util.List;

/** Background monitoring of the test LAN (stubs/testlan.sh) and its new-device notification. */
@RunWith(RobolectricTestRunner.class)
public class MonitorTest {
    private static final String BSSID = "02:00:5E:00:00:01";
    private static final String HOST_MAC = "B8:27:EB:10:20:30";

    private final Application app = RuntimeEnvironment.getApplication();
    private NetworkDatabase database;
    private Thread worker;
    private MainActivity shown;

    @Before
    public void connect() throws Exception {
        MainActivity.savedNetworkId = 0;
        NetworkMonitorService.seenDevices.clear();
        Connections.wifi(Connections.LAN_ADDRESS, "\"TestLAN\"", BSSID);
        database = new NetworkDatabase(app);
    }

    /** Ends the service's loop: with no Wi-Fi network info its next pass throws, which ends onHandleIntent. */
    @After
    public void stopService() throws InterruptedException {
        MainActivity.savedNetworkId = 0;
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        if (worker != null) {
            worker.interrupt();
            worker.join(10000);
        }
    }

    /** Stores the test LAN with no devices and the given monitoring flag, starts MainActivity and its service. */
    private NetworkMonitorService startMonitoring(boolean monitored) {
        int id = TestApp.storeNetwork("TestLAN", BSSID);
        database.modifyNetworkMonitoring(id, new DeviceDetails(monitored));
        shown = TestApp.startMain();
        // One pass now, the next one only when the test interrupts the service's sleep.
        MainActivity.refreshInterval = 3600;
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(NetworkMonitorService.class.getName(), started.getComponent().getClassName());
        NetworkMonitorService service = Robolectric.buildService(NetworkMonitorService.class, started).create().startCommand(0, 1).get();
        TestApp.waitFor(() -> (worker = serviceThread()) != null, 10);
        return service;
    }

    private static Thread serviceThread() {
        for (Thread thread : Thread.getAllStackTraces().keySet())
            if (thread.getName().equals("IntentService[NetworkMonitorService]") && thread.isAlive())
                return thread;
        return null;
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private NetworkDevice storedHost(int networkId) {
        for (NetworkDevice device : (Collection<NetworkDevice>) database.getAllNetworkDevices(networkId).getValues())
            if (HOST_MAC.equals(device.getMac()))
                return device;
        return null;
    }

    @Test
    public void newHostIsNotifiedAndRegisterStoresItAsRegistered() throws Exception {
        NetworkMonitorService service = startMonitoring(true);
        TestApp.waitFor(() -> !notifications().isEmpty(), 90);
        Notification notification = notifications().get(0);
        assertEquals("New device connected", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("10.213.7.2 " + HOST_MAC, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(2, notification.actions.length);
        assertEquals("Unknown", notification.actions[0].title.toString());
        assertEquals("Register", notification.actions[1].title.toString());
        // Both actions go to this app alone.
        assertEquals(app.getPackageName(), shadowOf(notification.actions[0].actionIntent).getSavedIntent().getPackage());
        assertEquals(app.getPackageName(), shadowOf(notification.actions[1].actionIntent).getSavedIntent().getPackage());
        int networkId = service.currentNetwork.getId();
        // Until the user answers, the new host is stored as unknown.
        assertTrue(storedHost(networkId).getMonitoring().getAlert());

        notification.actions[1].actionIntent.send();
        TestApp.waitFor(() -> !storedHost(networkId).getMonitoring().getAlert(), 10);
        assertTrue(notifications().isEmpty());
        assertTrue(NetworkMonitorService.seenDevices.isEmpty());
        // The shown MainActivity closes (CloseBroadcastReceiver) and a new one is started.
        assertTrue(shown.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withMonitoringOffNothingIsPosted() {
        NetworkMonitorService service = startMonitoring(false);
        int id = database.getNetwork("TestLAN", BSSID).getId();
        // The pass has found the stored network and gone to sleep.
        TestApp.waitFor(() -> MainActivity.savedNetworkId == id && worker.getState() == Thread.State.TIMED_WAITING, 20);
        assertNull(service.networkDevices);
        assertTrue(notifications().isEmpty());
        assertNull(storedHost(id));

        // A second start keeps the one action receiver, and destroying the service releases it.
        service.onStartCommand(new Intent(app, NetworkMonitorService.class), 0, 2);
        assertEquals(1, actionReceivers(service));
        service.onDestroy();
        assertEquals(0, actionReceivers(service));
    }

    private long actionReceivers(NetworkMonitorService service) {
        return shadowOf(app).getRegisteredReceivers().stream().filter(r -> r.getBroadcastReceiver() instanceof NotificationActionReceiver
                && ((NotificationActionReceiver) r.getBroadcastReceiver()).service == service).count();
    }

    @Test
    public void questionIconSwitchesMonitoringOfTheNetwork() {
        int id = TestApp.storeNetwork("TestLAN", BSSID);
        MainActivity activity = TestApp.startMain();
        activity.questionImage.performClick();
        assertTrue(database.getNetwork("TestLAN", BSSID).getMonitoring().getWarning());
        assertEquals(R.drawable.warning, shadowOf(activity.questionImage.getDrawable()).getCreatedFromResId());
        assertEquals("Notifications enabled", ShadowToast.getTextOfLatestToast());

        activity.questionImage.performClick();
        assertFalse(database.getNetwork("TestLAN", BSSID).getMonitoring().getWarning());
        assertEquals(R.drawable.empty, shadowOf(activity.questionImage.getDrawable()).getCreatedFromResId());
        assertEquals("Notifications disabled", ShadowToast.getTextOfLatestToast());
        assertEquals(id, activity.currentNetwork.getId());
    }
}
