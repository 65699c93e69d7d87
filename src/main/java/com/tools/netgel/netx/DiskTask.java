package com.tools.netgel.netx;

import java.util.Map;
import java.util.TreeMap;

/**
 * Reads a remote host's disks (name, free and total GB) over SSH, repeating until backPressed is
 * set. Each reading replaces the activity's diskMap through DiskListUpdater.
 */
class DiskTask extends SshMetricTask {
    DiskTask(NetworkDeviceInfoActivity activity, String user, String password, String host, int port,
             String measurementType) {
        super(activity, user, password, host, port, measurementType);
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (type.equals("disks")) {
            while (!activity.backPressed) {
                String[] output;
                // Keyed by disk name, so the list is sorted by it.
                Map disks = new TreeMap();

                if (activity.operativeSystem == OperatingSystem.Windows) {
                    output = run("wmic logicaldisk get Caption,FreeSpace,Size");
                    if (output != null) {
                        // After the header, "C:  128849018880  536870912000" in bytes gives C: with
                        // 120 GB free of 500. A drive with no medium lists no sizes and is skipped.
                        for (int i = 1; i < output.length; i++) {
                            try {
                                String[] values = output[i].trim().split("\\s+");
                                Double free = Long.parseLong(values[1]) / 1024.0 / 1024.0 / 1024.0;
                                Double total = Long.parseLong(values[2]) / 1024.0 / 1024.0 / 1024.0;
                                disks.put(values[0], new DiskEntry(activity, values[0], free, total));
                            } catch (Exception exception) {
                            }
                        }
                    }
                }

                if (activity.operativeSystem == OperatingSystem.Linux || activity.operativeSystem == OperatingSystem.Mac) {
                    // POSIX df in KB, device file systems only:
                    // "/dev/sda1  524288000  393216000  131072000  75% /" gives / with 125 GB free
                    // of 500.
                    output = run("df -kP | grep '^/dev/'");
                    if (output != null) {
                        for (String line : output) {
                            try {
                                String[] values = line.trim().split("\\s+");
                                String name = values[values.length - 1];
                                Double total = Long.parseLong(values[1]) / 1024.0 / 1024.0;
                                Double free = Long.parseLong(values[3]) / 1024.0 / 1024.0;
                                disks.put(name, new DiskEntry(activity, name, free, total));
                            } catch (Exception exception) {
                            }
                        }
                    }
                }
                activity.runOnUiThread(new DiskListUpdater(this, disks));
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
