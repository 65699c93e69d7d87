package com.tools.netgel.netx;

/**
 * Reads a remote host's CPU load in percent over SSH, repeating until backPressed is set. Each
 * reading is drawn through CpuUsageUpdater.
 */
class CpuUsageTask extends SshMetricTask {
    CpuUsageTask(NetworkDeviceInfoActivity activity, String user, String password, String host, int port,
                 String measurementType) {
        super(activity, user, password, host, port, measurementType);
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (type.equals("cpuusage")) {
            while (!activity.backPressed) {
                String[] output;
                // -1 means no reading, shown as not available.
                int percentage = -1;

                if (activity.operativeSystem == OperatingSystem.Windows) {
                    output = run("wmic cpu get LoadPercentage");
                    if (output != null) {
                        try {
                            // ["LoadPercentage", "12"]: the first non-empty line after the header.
                            for (int i = 1; i < output.length; i++) {
                                if (!output[i].trim().equals("")) {
                                    percentage = Integer.parseInt(output[i].trim());
                                    break;
                                }
                            }
                        } catch (Exception exception) {
                        }
                    }
                }

                if (activity.operativeSystem == OperatingSystem.Linux) {
                    // Two samples of the "cpu" line one second apart: the load is the share of the
                    // time between them not spent idle (idle and iowait).
                    output = run("head -1 /proc/stat; sleep 1; head -1 /proc/stat");
                    if (output != null) {
                        try {
                            long[] first = cpuTimes(output[0]);
                            long[] second = cpuTimes(output[1]);
                            long total = second[0] - first[0];
                            long idle = second[1] - first[1];
                            if (total > 0) {
                                percentage = (int) Math.round(100.0 * (total - idle) / total);
                            }
                        } catch (Exception exception) {
                        }
                    }
                }

                if (activity.operativeSystem == OperatingSystem.Mac) {
                    // "CPU usage: 3.44% user, 6.89% sys, 89.65% idle" of the second sample gives 10.
                    output = run("top -l 2 -n 0 | grep 'CPU usage' | tail -1");
                    if (output != null) {
                        try {
                            String[] parts = output[0].split(",");
                            String idle = parts[parts.length - 1].trim().split("%")[0];
                            percentage = (int) Math.round(100 - Double.parseDouble(idle));
                        } catch (Exception exception) {
                        }
                    }
                }
                activity.runOnUiThread(new CpuUsageUpdater(this, percentage));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
        }

        return null;
    }

    /**
     * "cpu  user nice system idle iowait irq softirq steal ..." gives {sum of the eight, idle + iowait}.
     */
    private static long[] cpuTimes(String line) {
        String[] fields = line.trim().split("\\s+");
        long total = 0;
        for (int i = 1; i < fields.length && i <= 8; i++) {
            total += Long.parseLong(fields[i]);
        }
        return new long[]{total, Long.parseLong(fields[4]) + Long.parseLong(fields[5])};
    }
}
