package com.tools.netgel.netx;

/**
 * Reads a remote host's used and total RAM in MB over SSH, repeating until backPressed is set.
 * Each reading is drawn through RamUsageUpdater.
 */
class RamUsageTask extends SshMetricTask {
    RamUsageTask(NetworkDeviceInfoActivity activity, String user, String password, String host, int port,
                 String measurementType) {
        super(activity, user, password, host, port, measurementType);
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (type.equals("ramusage")) {
            while (!activity.backPressed) {
                String[] output;
                // -1 means no reading, shown as not available.
                long ramUsed = -1;
                long ramTotal = -1;

                if (activity.operativeSystem == OperatingSystem.Windows) {
                    output = run("wmic OS get FreePhysicalMemory,TotalVisibleMemorySize");
                    if (output != null) {
                        try {
                            // ["FreePhysicalMemory  TotalVisibleMemorySize", "8388608  16777216"]
                            // in KB gives 8192 used of 16384.
                            for (int i = 1; i < output.length; i++) {
                                if (!output[i].trim().equals("")) {
                                    String[] values = output[i].trim().split("\\s+");
                                    ramTotal = Long.parseLong(values[1]) / 1024;
                                    ramUsed = ramTotal - Long.parseLong(values[0]) / 1024;
                                    break;
                                }
                            }
                        } catch (Exception exception) {
                        }
                    }
                }

                if (activity.operativeSystem == OperatingSystem.Linux) {
                    output = run("grep -E 'MemTotal|MemAvailable' /proc/meminfo");
                    if (output != null) {
                        try {
                            // "MemTotal: 16318480 kB" and "MemAvailable: 8159240 kB": used is
                            // total less available.
                            long total = -1;
                            long available = -1;
                            for (String line : output) {
                                if (line.startsWith("MemTotal")) {
                                    total = Long.parseLong(line.trim().split("\\s+")[1]) / 1024;
                                }
                                if (line.startsWith("MemAvailable")) {
                                    available = Long.parseLong(line.trim().split("\\s+")[1]) / 1024;
                                }
                            }
                            if (total != -1 && available != -1) {
                                ramTotal = total;
                                ramUsed = total - available;
                            }
                        } catch (Exception exception) {
                        }
                    }
                }

                if (activity.operativeSystem == OperatingSystem.Mac) {
                    // The total in bytes, then vm_stat: its header gives the page size, and free,
                    // inactive and speculative pages count as available.
                    output = run("sysctl -n hw.memsize; vm_stat");
                    if (output != null) {
                        try {
                            long total = Long.parseLong(output[0].trim());
                            long pageSize = Long.parseLong(output[1].split("page size of ")[1].split(" ")[0]);
                            long pages = 0;
                            for (String line : output) {
                                if (line.startsWith("Pages free") || line.startsWith("Pages inactive")
                                        || line.startsWith("Pages speculative")) {
                                    pages += Long.parseLong(line.substring(line.indexOf(':') + 1).trim().replace(".", ""));
                                }
                            }
                            ramTotal = total / 1024 / 1024;
                            ramUsed = (total - pages * pageSize) / 1024 / 1024;
                        } catch (Exception exception) {
                        }
                    }
                }
                activity.runOnUiThread(new RamUsageUpdater(this, ramUsed, ramTotal));
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException exception) {
                    exception.printStackTrace();
                }
            }
        }

        return null;
    }
}
