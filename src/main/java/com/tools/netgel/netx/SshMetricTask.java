package com.tools.netgel.netx;

import android.os.AsyncTask;

/**
 * What the device info screen's SSH measuring tasks share: the screen, how to reach the device
 * (in the argument order BatteryPollTask takes) and what to measure.
 */
abstract class SshMetricTask extends AsyncTask<Void, Void, Void> {
    final NetworkDeviceInfoActivity activity;
    final String type;
    private final String user;
    private final String password;
    private final String host;
    private final int port;

    SshMetricTask(NetworkDeviceInfoActivity activity, String user, String password, String host, int port,
                  String measurementType) {
        this.activity = activity;
        this.user = user;
        this.password = password;
        this.host = host;
        this.port = port;
        type = measurementType;
    }

    /** Runs command on the device through NetworkDeviceFragment.runSshCommand; null on failure. */
    String[] run(String command) {
        return NetworkDeviceFragment.runSshCommand(user, password, host, port, command);
    }
}
