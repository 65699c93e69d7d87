/*
 * Handles the accept and refuse actions of a device notification. It finds the device by IP in the
 * service's current network, sets its monitoring to an AlertAction and forgets the MAC in
 * seenDevices. It then cancels notification 0, saves the device if the service tracks its MAC,
 * sends a local ACTION_CLOSE broadcast and opens MainActivity.
 */
package com.tools.netgel.netx;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

class NotificationActionReceiver extends BroadcastReceiver {

    final NetworkMonitorService service;

    NotificationActionReceiver(NetworkMonitorService service) {
        super();
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String ipAddress = (String) intent.getSerializableExtra("ipAddress");
            String macAddress = (String) intent.getSerializableExtra("mac");
            // For an accept or refuse action, an IP with no stored device gives null here and
            // setMonitoring throws. The catch logs it and skips every later step.
            NetworkDevice networkDevice = service.database.getAllNetworkDevices(service.currentNetwork.getId()).findByKey(MainActivity.ipToLong(ipAddress));
            if (intent.getAction().equals("com.tools.netgel.netx.ACTION_ACCEPT")) {
                Logger.log("NetworkMonitorService.pushNotification", "ACTION_ACCEPT");
                networkDevice.setMonitoring(new AlertAction(false, true));
            } else if (intent.getAction().equals("com.tools.netgel.netx.ACTION_REFUSE")) {
                Logger.log("NetworkMonitorService.pushNotification", "ACTION_REFUSE");
                networkDevice.setMonitoring(new AlertAction(true, true));
            }
            NetworkMonitorService.seenDevices.remove(macAddress);
            ((NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(0);
            if (service.networkDevices != null && service.networkDevices.containsKey(macAddress)) {
                service.database.modifyNetworkDevice(networkDevice);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("com.tools.netgel.netx.ACTION_CLOSE"));
            Intent localIntent = new Intent(context, MainActivity.class);
            // A new-task flag is needed to start an activity from a receiver's context.
            localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(localIntent);
            // Closes the notification shade so the opened screen can be seen.
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        } catch (Exception e) {
            Logger.log("NetworkMonitorService.BroadcastReceiver", e.getMessage());
        }
    }
}
