/*
 * Polls a remote host's battery charge over SSH in a background loop and hands each reading to
 * BatteryLevelUpdater on the UI thread. The command and its parser are chosen by the activity's
 * operating system. A reading that cannot be fetched or parsed stays -1, which the updater shows
 * as not available. The loop runs only for the "batteryload" type and ends once the activity's
 * backPressed flag is set.
 */
package com.tools.netgel.netx;

import android.os.AsyncTask;

class BatteryPollTask extends AsyncTask<Void, Void, Void> {
    final NetworkDeviceInfoActivity activity;
    private String host;
    private String user;
    private String password;
    private int port;
    private String type;

    public BatteryPollTask(NetworkDeviceInfoActivity activity, String hostName, String userName, String pass,
                           int portNumber, String measurementType) {
        this.activity = activity;
        host = hostName;
        user = userName;
        password = pass;
        port = portNumber;
        type = measurementType;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Any other measurement type returns at once without posting a reading.
        if (type.equals("batteryload")) {
            while (!activity.backPressed) {
                String[] output;
                // Reset to -1 on each pass, so a failed command or parse is posted as unavailable
                // rather than repeating the last value.
                long batteryLeft = -1;

                if (activity.operativeSystem == OperatingSystem.Windows) {
                    output = NetworkDeviceFragment.runSshCommand(host, user, password, port,
                            "wmic path win32_battery get EstimatedChargeRemaining");
                    if (output != null) {
                        try {
                            // The first line of the output is the column header
                            boolean headerFound = false;

                            // The flag turns true after the first line, so the first non-empty
                            // line after the header is taken. Example: the lines
                            // "EstimatedChargeRemaining" and "87" give 87.
                            for (String line : output) {
                                if ((!line.equals("")) && headerFound) {
                                    batteryLeft = Long.valueOf(line.trim());
                                    break;
                                }
                                headerFound = true;
                            }
                        } catch (Exception exception) {
                        }
                    }
                }

                if (activity.operativeSystem == OperatingSystem.Linux) {
                    output = NetworkDeviceFragment.runSshCommand(host, user, password, port, "acpi");

                    if (output != null) {
                        try {
                            // Takes the fourth space-separated token of the first line and cuts it
                            // at the percent sign. Example: "Battery 0: Discharging, 73%, ..."
                            // gives the token "73%," and then 73.
                            String[] lineElements = output[0].split(" ");
                            batteryLeft = Long.valueOf(lineElements[3].split("%")[0]);
                        } catch (Exception exception) {
                        }
                    }
                }

                if (activity.operativeSystem == OperatingSystem.Mac) {
                    output = NetworkDeviceFragment.runSshCommand(host, user, password, port,
                            "");
                    if (output != null) {
                    }
                }
                // A maximum of 100 makes the level a percentage weight for the bar.
                activity.runOnUiThread(new BatteryLevelUpdater(this, (float) batteryLeft, 100));
            }
        }

        return null;
    }
}
