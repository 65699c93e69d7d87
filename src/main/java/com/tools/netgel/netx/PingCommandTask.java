package com.tools.netgel.netx;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * The Ping screen's task: runs the system ping on one host, adds each line it prints to the
 * screen's list as it comes, and fills the statistics from its summary. ping runs until stop()
 * interrupts it, which makes it print that summary, or until it fails by itself (for example a
 * host that does not resolve, whose error line is listed like a reply).
 */
class PingCommandTask extends AsyncTask<Void, String, Void> {

    final PingActivity activity;
    private String host;
    private volatile Process process;
    private volatile String pid;
    private volatile boolean stopped = false;

    PingCommandTask(PingActivity activity, String host) {

        this.activity = activity;
        this.host = host;
    }

    /**
     * Interrupts ping as Ctrl+C would, so that it ends with its summary.
     */
    void stop() {

        stopped = true;
        try {
            if (pid != null && process != null && process.isAlive()) {
                Runtime.getRuntime().exec(new String[]{"sh", "-c", "kill -INT " + pid});
            }
        } catch (IOException e) {
            Logger.log("PingCommandTask.stop", e.getMessage());
        }
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            // The shell prints its process id and then becomes ping, so stop() can signal it.
            // -O reports each unanswered request, so a line comes every second either way.
            process = new ProcessBuilder("sh", "-c", "echo $$; exec ping -O \"$1\"", "sh", host)
                    .redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            pid = reader.readLine();
            // A stop that came before ping started is passed on now.
            if (stopped) {
                stop();
            }
            String line;
            while ((line = reader.readLine()) != null && !isCancelled() && !activity.isFinishing()) {
                publishProgress(line);
            }
            reader.close();
        } catch (IOException e) {
            Logger.log("PingCommandTask.doInBackground", e.getMessage());
            publishProgress(e.getMessage());
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(String... lines) {

        String line = lines[0];
        activity.pingResults.add(line);
        activity.pingAdapter.notifyDataSetChanged();
        // "5 packets transmitted, 4 received, +1 errors, 20% packet loss, time 4005ms"
        if (line.contains("packets transmitted")) {
            activity.errorsValue.setText("0");
            for (String part : line.split(", ")) {
                String value = part.split(" ")[0];
                if (part.endsWith("transmitted")) {
                    activity.packetsTransmittedValue.setText(value);
                } else if (part.endsWith("received")) {
                    activity.packetsReceivedValue.setText(value);
                } else if (part.endsWith("errors")) {
                    activity.errorsValue.setText(value.substring(1));
                } else if (part.endsWith("packet loss")) {
                    activity.packetsLossValue.setText(value);
                } else if (part.startsWith("time ")) {
                    activity.timeValue.setText(part.substring(5));
                }
            }
        }
        // "rtt min/avg/max/mdev = 0.033/0.042/0.053/0.008 ms"
        if (line.contains("min/avg/max")) {
            String[] values = line.split(" = ")[1].split(" ");
            String[] times = values[0].split("/");
            String unit = values.length > 1 ? " " + values[1] : "";
            activity.minValue.setText(times[0] + unit);
            activity.avgValue.setText(times[1] + unit);
            activity.maxValue.setText(times[2] + unit);
            activity.stdDevValue.setText(times[3] + unit);
        }
    }

    @Override
    protected void onPostExecute(Void result) {

        // ping ended by itself: the screen goes back to its stopped state as the stop button
        // leaves it.
        if (activity.pingRunning && activity.pingTask == this) {
            activity.stopPingButton.performClick();
        }
    }
}
