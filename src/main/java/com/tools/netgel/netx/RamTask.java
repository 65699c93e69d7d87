package com.tools.netgel.netx;

/**
 * Reads a remote host's total RAM in MB over SSH once and shows it through RamTotalUpdater.
 */
class RamTask extends SshMetricTask {
    RamTask(NetworkDeviceInfoActivity activity, String user, String password, String host, int port,
            String measurementType) {
        super(activity, user, password, host, port, measurementType);
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (type.equals("ram")) {
            String[] output;
            // -1 means no reading, shown as not available.
            long ramTotal = -1;

            if (activity.operativeSystem == OperatingSystem.Windows) {
                output = run("wmic ComputerSystem get TotalPhysicalMemory");
                if (output != null) {
                    try {
                        // ["TotalPhysicalMemory", "17179869184"] in bytes gives 16384.
                        for (int i = 1; i < output.length; i++) {
                            if (!output[i].trim().equals("")) {
                                ramTotal = Long.parseLong(output[i].trim()) / 1024 / 1024;
                                break;
                            }
                        }
                    } catch (Exception exception) {
                    }
                }
            }

            if (activity.operativeSystem == OperatingSystem.Linux) {
                output = run("grep MemTotal /proc/meminfo");
                if (output != null) {
                    try {
                        // "MemTotal:       16318480 kB" gives 15935.
                        ramTotal = Long.parseLong(output[0].trim().split("\\s+")[1]) / 1024;
                    } catch (Exception exception) {
                    }
                }
            }

            if (activity.operativeSystem == OperatingSystem.Mac) {
                output = run("sysctl -n hw.memsize");
                if (output != null) {
                    try {
                        ramTotal = Long.parseLong(output[0].trim()) / 1024 / 1024;
                    } catch (Exception exception) {
                    }
                }
            }
            activity.runOnUiThread(new RamTotalUpdater(this, ramTotal));
        }

        return null;
    }
}
