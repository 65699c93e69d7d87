/*
 * Background service that, once started, polls Wi-Fi state in an endless loop on its worker
 * thread, sleeping MainActivity.refreshInterval seconds between passes. When Wi-Fi is enabled and
 * connected, it looks up the saved network by SSID and BSSID. If that network's monitoring warning
 * is on, it loads the known devices keyed by MAC and starts a scan of the current subnet, but only
 * when no scan has run yet or the last one has finished. Otherwise it clears connectedDevices and
 * sets clearNeeded. onStartCommand must run first: it opens the database the loop reads and
 * registers the receiver for the accept and refuse actions that notifyNewDevice attaches to its
 * notification.
 */
package com.tools.netgel.netx;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

public class NetworkMonitorService extends IntentService {

    /**
     * Action strings shared by the notification's PendingIntents and the receiver's IntentFilter;
     * the two must stay identical for the buttons to reach the receiver.
     */
    public final String actionAccept = "com.tools.netgel.netx.ACTION_ACCEPT";
    public final String actionRefuse = "com.tools.netgel.netx.ACTION_REFUSE";
    /**
     * Static and public: maps each MAC address to the first IP seen for it, is kept across service
     * instances and is never cleared in this class.
     */
    public static Map seenDevices = new TreeMap();
    Boolean started = false;
    /**
     * Starts true and is set true again on every pass where Wi-Fi is off or disconnected.
     */
    Boolean clearNeeded = true;
    Boolean active = true;
    /**
     * Emptied whenever Wi-Fi is off or disconnected; nothing in this class adds to it.
     */
    Map connectedDevices = new TreeMap();
    DeviceEntry currentNetwork = null;
    /**
     * Rebuilt from the database on every monitored pass, keyed by MAC address.
     */
    Map networkDevices = null;
    NetworkDatabase database = null;
    /**
     * Last scan started, kept so that a new scan begins only after it has finished.
     */
    private DeviceScanTask scanTask = null;
    private NotificationActionReceiver actionReceiver = null;

    public NetworkMonitorService() {
        super("NetworkMonitorService");
    }

    @Override
    public void onDestroy() {
        // The receiver is registered only in onStartCommand, so the null check covers a service
        // destroyed before that ran.
        if (actionReceiver != null) {
            unregisterReceiver(actionReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The database is opened before super queues the intent for onHandleIntent on the worker
        // thread, which uses it at once. START_STICKY asks the system to recreate the service
        // after it is killed.
        database = new NetworkDatabase(this);
        super.onStartCommand(intent, flags, startId);

        started = true;

        // Registered once per service instance, and only for broadcasts sent with this app's
        // permission, as the notification's own intents are.
        if (actionReceiver == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(actionAccept);
            filter.addAction(actionRefuse);
            actionReceiver = new NotificationActionReceiver(this);
            registerReceiver(actionReceiver, filter, getPackageName() + ".permission.DEVICE_ACTION", null);
        }
        return START_STICKY;
    }

    private void handleWifiNetwork(NetworkInfo networkInfo) {
        try {
            WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            DhcpInfo dhcpInfo = wifi.getDhcpInfo();

            if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                // The platform wraps an SSID in double quotes when it decodes as UTF-8, so the
                // quotes are stripped before the lookup, and the BSSID is compared in upper case.
                // A null BSSID throws here and lands in the catch below, which skips the rest of
                // this pass.
                String SSID = wifiInfo.getSSID().replace("\"", "");
                String BSSID = wifiInfo.getBSSID();
                BSSID = BSSID.toUpperCase();

                // Null when this SSID and BSSID pair is not saved; then nothing is monitored on
                // this pass.
                currentNetwork = database.getNetwork(SSID, BSSID);
                if (currentNetwork != null) {
                    MainActivity.savedNetworkId = currentNetwork.getId();

                    // Each level is checked for null because getWarning() returns a Boolean that
                    // is unboxed in the test below.
                    if (currentNetwork.getMonitoring() != null) {
                        if (currentNetwork.getMonitoring().getWarning() != null) {
                            if (currentNetwork.getMonitoring().getWarning()) {
                                // A fresh map on each pass, so devices removed from the database
                                // drop out.
                                networkDevices = new TreeMap();
                                for (NetworkDevice device : (Collection<NetworkDevice>) database.getAllNetworkDevices(currentNetwork.getId()).getValues()) {
                                    networkDevices.put(device.getMac(), device);
                                }

                                ScanSettings remoteHost = MainActivity.getSubnetInfo(dhcpInfo.ipAddress);
                                if (remoteHost != null) {
                                    // An AsyncTask can be executed only once, so a finished task
                                    // is replaced by a new instance. A task that is still pending
                                    // or running is left alone, and this pass starts nothing.
                                    if (scanTask == null) {
                                        scanTask = new DeviceScanTask(this, remoteHost);
                                        scanTask.execute();
                                    } else {
                                        if (scanTask.getStatus() == AsyncTask.Status.FINISHED) {
                                            scanTask = new DeviceScanTask(this, remoteHost);
                                            scanTask.execute();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure in this pass is logged, and the loop goes on to sleep and try again.
            Logger.log("NetworkMonitorService.getWifiNetwork", ex.getMessage());
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The loop never returns, so it holds the IntentService's single worker thread. An
        // interrupt only cuts the current sleep short, prints its trace and starts the next pass.
        while (true) {
            try {
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                if (wifiManager.isWifiEnabled()) {
                    ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo networkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (networkInfo.isConnected()) {
                        handleWifiNetwork(networkInfo);
                    } else {
                        connectedDevices.clear();
                        clearNeeded = true;
                    }
                } else {
                    connectedDevices.clear();
                    clearNeeded = true;
                }
                // The interval is in seconds: a refreshInterval of 30 sleeps 30 * 1000 = 30000 ms.
                Thread.sleep(MainActivity.refreshInterval * 1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    final void notifyNewDevice(String message, String ipAddress, String macAddress) {
        try {
            // Only the first IP reported for a MAC is stored, and repeat calls for the same MAC
            // leave the map size unchanged.
            if (!seenDevices.containsKey(macAddress)) {
                seenDevices.put(macAddress, ipAddress);
            }
            NotificationCompat.Builder builder;
            // With exactly one seen device, the notification offers refuse and accept buttons that
            // carry its IP and MAC. With more, it becomes a count that opens MainActivity, so once
            // a second distinct MAC arrives every later call uses the summary form.
            if (seenDevices.size() == 1) {
                Intent intentAccept = new Intent(actionAccept).setPackage(getPackageName());
                intentAccept.putExtra("ipAddress", ipAddress);
                intentAccept.putExtra("mac", macAddress);
                // Both PendingIntents use request code 0 but differ in action, so the system keeps
                // them apart, and FLAG_UPDATE_CURRENT refreshes their extras on each call.
                PendingIntent pendingAccept = PendingIntent.getBroadcast(this, 0, intentAccept, PendingIntent.FLAG_UPDATE_CURRENT);

                Intent intentRefuse = new Intent(actionRefuse).setPackage(getPackageName());
                intentRefuse.putExtra("ipAddress", ipAddress);
                intentRefuse.putExtra("mac", macAddress);
                PendingIntent pendingRefuse = PendingIntent.getBroadcast(this, 0, intentRefuse, PendingIntent.FLAG_UPDATE_CURRENT);

                // setDefaults(-1) is Notification.DEFAULT_ALL, turning on the default sound,
                // vibration and lights; setWhen(0) gives the notification a zero timestamp.
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.netx)
                        .setContentTitle(getString(R.string.new_device_connected))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setDefaults(-1)
                        .setWhen(0L)
                        .addAction(R.drawable.dark_close, getString(R.string.unknown), pendingRefuse)
                        .addAction(R.drawable.dark_check, getString(R.string.register), pendingAccept);
            } else {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                PendingIntent pi = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                // The message passed in is discarded; for example, three seen MACs give "3 "
                // followed by the devices_connected string.
                message = seenDevices.size() + " " + getString(R.string.devices_connected);
                builder = new NotificationCompat.Builder(this)
                        .setSmallIcon(R.drawable.netx)
                        .setContentIntent(pi)
                        .setContentTitle(getString(R.string.new_device_connected))
                        .setContentText(message)
                        .setAutoCancel(true)
                        .setDefaults(-1);
            }
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            // Both forms use notification id 0, so each call replaces the previous notification
            // instead of adding another.
            notificationManager.notify(0, builder.build());
            Logger.log("NetworkMonitorService.pushNotification", "Notification sent");
        } catch (Exception e) {
            Logger.log("NetworkMonitorService.pushNotification", e.getMessage());
            e.printStackTrace();
        }
    }
}
