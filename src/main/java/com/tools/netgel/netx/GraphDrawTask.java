/*
 * Drives one live chart. doInBackground loops on an executor: each pass waits about a second,
 * samples the metric chosen by graphType, turns it into a y value and posts a GraphFrameUpdate to
 * the UI thread with the segment from the previous point to the new one. The bitmap, canvas and
 * paints come from the activity and are drawn on only inside GraphFrameUpdate. The activity's
 * closed flag ends the loop, cell strength comes from activity.cellSignalStrength, and the isWifi,
 * isGsm and isCdma flags tell GraphFrameUpdate which rows to show.
 */
package com.tools.netgel.netx;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Samples one metric roughly every 1.5 s and posts a redraw to the UI thread until
 * activity.closed is set.
 */
class GraphDrawTask extends AsyncTask<Void, Void, Void> {

    final NetworkInfoActivity activity;
    ImageView graphView;
    Bitmap bitmap;
    Canvas canvas;
    Paint linePaint;
    Paint gridPaint;
    Paint fillPaint;
    TextView statusView;

    private GraphType graphType;

    public GraphDrawTask(
        NetworkInfoActivity activity,
        TextView statusView,
        ImageView graphView,
        Bitmap bitmap,
        Canvas canvas,
        Paint linePaint,
        Paint gridPaint,
        Paint fillPaint,
        GraphType graphType
    ) {
        this.activity = activity;
        this.statusView = statusView;
        this.graphView = graphView;
        this.bitmap = bitmap;
        this.canvas = canvas;
        this.linePaint = linePaint;
        this.gridPaint = gridPaint;
        this.fillPaint = fillPaint;
        this.graphType = graphType;
    }

    // Maps a signal strength in dBm to a y coordinate within the given height
    private int computeY(int rssi, int height) {

        // Integer division fixes the step before scaling. For height 200, delta is 25, so each dBm
        // moves the point 2.5 px: -20 dBm maps to 0 (top), -60 to 100 and -100 to 200 (bottom).
        // For height 203 the same delta leaves a 3 px offset.
        double delta = height / 8;
        return (int) (height - (delta * 8) + ((delta / 10) * (-rssi - 20)));
    }

    public String formatBytes(long bytes, boolean si) {

        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // The exponent picks the prefix. With si, 1500 bytes gives exp 1 and "1.5 kB"; without si,
        // 2048 gives "2.0 KiB".
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = String.valueOf((si ? "kMGTPE" : "KMGTPE").charAt(exp - 1)) + (si ? "" : "i");

        return String.format("%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    @Override
    protected Void doInBackground(Void... params) {

        List chartPoints = new ArrayList();
        // Each segment is 10 px wide, matching the 10 px that GraphFrameUpdate shifts every point
        // per frame.
        int sizeX = 10;
        int startX, stopX;
        int startY, stopY;
        String localValue;
        String externalValue;
        // A view that has not been laid out has no size, so the task ends without drawing.
        if (graphView.getWidth() == 0 || graphView.getHeight() == 0) {

            return null;
        }
        startX = graphView.getWidth() - sizeX;
        // y counts down from the top. The zero level sits 25 px above the bottom, and the grid
        // line is drawn 5 px below it.
        startY = graphView.getHeight() - 25;
        while (!activity.closed) {

            localValue = null;
            externalValue = null;
            stopY = graphView.getHeight() - 25;
            if (graphType == GraphType.RX) {
                long rBytes = TrafficStats.getTotalRxBytes();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Bytes received in about one second become kilobits: 12800 bytes give 100. The
                // line rises 2 px per kilobit, so this point is 200 px above the zero level.
                float download = ((TrafficStats.getTotalRxBytes() - rBytes) * 8) / 1024;
                externalValue = formatBytes(TrafficStats.getTotalRxBytes() - rBytes, true);
                stopY = graphView.getHeight() - 25 - ((int) download * 2);
            }
            if (graphType == GraphType.TX) {
                long tBytes = TrafficStats.getTotalTxBytes();
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                float upload = ((TrafficStats.getTotalTxBytes() - tBytes) * 8) / 1024;
                externalValue = formatBytes(TrafficStats.getTotalTxBytes() - tBytes, true);
                stopY = graphView.getHeight() - 25 - ((int) upload * 2);
            }
            if (graphType == GraphType.CellStrength) {
                // The flags are cleared here; CellInfoUpdate, run later on the UI thread, then
                // sets isGsm or isCdma.
                activity.isWifi = false;
                activity.isGsm = false;
                activity.isCdma = false;
                try {
                    Thread.sleep(1000);
                    activity.runOnUiThread(new CellInfoUpdate(this));
                    externalValue = String.valueOf(activity.cellSignalStrength) + " dBm";
                    // Uses the last value stored by the listener, which may be older than this
                    // cycle's CellInfoUpdate.
                    stopY = computeY(activity.cellSignalStrength, graphView.getHeight() - 25);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Logger.log("MainActivity.doInBackground", e.getMessage());
                } catch (Exception e) {
                    Logger.log("MainActivity.doInBackground", e.getMessage());
                }
            }
            if (graphType == GraphType.WifiStrength) {
                activity.isWifi = true;
                activity.isGsm = false;
                activity.isCdma = false;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                WifiManager manager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = manager.getConnectionInfo();
                int rssi = wifiInfo.getRssi();
                localValue = String.valueOf(wifiInfo.getLinkSpeed()) + " Mbps";
                externalValue = String.valueOf(rssi) + " dBm";
                stopY = computeY(rssi, graphView.getHeight() - 25);
            }
            stopX = graphView.getWidth();
            activity.runOnUiThread(new GraphFrameUpdate(this, localValue, externalValue, chartPoints, startX, startY, stopX, stopY));
            // The next segment starts where this one ended, one segment width in from the right
            // edge.
            startX = stopX - sizeX;
            startY = stopY;
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
