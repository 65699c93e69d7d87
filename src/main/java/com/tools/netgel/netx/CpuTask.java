package com.tools.netgel.netx;

/**
 * Reads a remote host's CPU name over SSH once and shows it through CpuNameUpdater.
 */
class CpuTask extends SshMetricTask {
    CpuTask(NetworkDeviceInfoActivity activity, String user, String password, String host, int port,
            String measurementType) {
        super(activity, user, password, host, port, measurementType);
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (type.equals("cpu")) {
            String[] output;
            // null means no reading, shown as not available.
            String name = null;

            if (activity.operativeSystem == OperatingSystem.Windows) {
                output = run("wmic cpu get Name");
                if (output != null) {
                    // ["Name", "Intel(R) Core(TM) i5-8250U CPU @ 1.60GHz"]: the first non-empty
                    // line after the header.
                    for (int i = 1; i < output.length && name == null; i++) {
                        if (!output[i].trim().equals("")) {
                            name = output[i].trim();
                        }
                    }
                }
            }

            if (activity.operativeSystem == OperatingSystem.Linux) {
                // Arm kernels have no "model name" in /proc/cpuinfo; lscpu names the model there.
                output = run("grep -m1 'model name' /proc/cpuinfo || lscpu | grep -m1 'Model name'");
                // "model name\t: Intel(R) Xeon(R) CPU @ 2.80GHz" gives the text after the colon.
                if (output != null && output[0].contains(":")) {
                    name = output[0].substring(output[0].indexOf(':') + 1).trim();
                }
            }

            if (activity.operativeSystem == OperatingSystem.Mac) {
                output = run("sysctl -n machdep.cpu.brand_string");
                if (output != null) {
                    name = output[0].trim();
                }
            }

            if (name != null && name.equals("")) {
                name = null;
            }
            activity.runOnUiThread(new CpuNameUpdater(this, name));
        }

        return null;
    }
}
