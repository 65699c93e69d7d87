/*
 * Sets up the download and upload charts one after the other. For each, it makes a bitmap the size
 * of the graph view, shows it in the view and builds line, grid and fill paints stored on the
 * activity. It then starts a GraphDrawTask of type RX or TX on upDownExecutor. The RX task starts
 * before the TX bitmap exists, and each task uses only the objects passed to it.
 */
package com.tools.netgel.netx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class TrafficChartInit implements Runnable {

    final NetworkInfoActivity activity;

    TrafficChartInit(NetworkInfoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        // Both graph views must already have a non-zero size, because Bitmap.createBitmap rejects
        // zero dimensions.
        int w = activity.downloadGraph.getWidth();
        int h = activity.downloadGraph.getHeight();
        // ARGB_8888 keeps an alpha channel, so GraphFrameUpdate can clear the bitmap to
        // transparent each frame.
        activity.rxBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        activity.rxCanvas = new Canvas(activity.rxBitmap);
        activity.downloadGraph.setImageBitmap(activity.rxBitmap);
        activity.rxLinePaint = new Paint();
        activity.rxLinePaint.setColor(Theme.accentColor);
        activity.rxLinePaint.setStrokeWidth(1);
        activity.rxGridPaint = new Paint();
        activity.rxGridPaint.setColor(Theme.dividerColor);
        activity.rxGridPaint.setStrokeWidth(1);
        activity.rxFillPaint = new Paint();
        activity.rxFillPaint.setColor(Theme.accentColor);
        activity.rxFillPaint.setStrokeWidth(5);
        // Alpha 150 makes the traffic fill much stronger than the signal chart's 50.
        activity.rxFillPaint.setAlpha(150);
        // Each task loops until the activity stops. upDownExecutor's 20 threads run the RX and TX
        // loops side by side, so neither holds back the other.
        new GraphDrawTask(activity, activity.downloadValue, activity.downloadGraph, activity.rxBitmap, activity.rxCanvas, activity.rxLinePaint, activity.rxGridPaint, activity.rxFillPaint, GraphType.RX).executeOnExecutor(activity.upDownExecutor);
        w = activity.uploadGraph.getMeasuredWidth();
        h = activity.uploadGraph.getMeasuredHeight();
        activity.txBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        activity.txCanvas = new Canvas(activity.txBitmap);
        activity.uploadGraph.setImageBitmap(activity.txBitmap);
        activity.txLinePaint = new Paint();
        // The TX line and fill use the light accent colour so the upload chart is easy to tell
        // apart from RX.
        activity.txLinePaint.setColor(Theme.lightColor);
        activity.txLinePaint.setStrokeWidth(1);
        activity.txGridPaint = new Paint();
        activity.txGridPaint.setColor(Theme.dividerColor);
        activity.txGridPaint.setStrokeWidth(1);
        activity.txFillPaint = new Paint();
        activity.txFillPaint.setColor(Theme.lightColor);
        activity.txFillPaint.setStrokeWidth(5);
        activity.txFillPaint.setAlpha(150);
        // Both traffic tasks share upDownExecutor and run until the activity's closed flag is set.
        new GraphDrawTask(activity, activity.uploadValue, activity.uploadGraph, activity.txBitmap, activity.txCanvas, activity.txLinePaint, activity.txGridPaint, activity.txFillPaint, GraphType.TX).executeOnExecutor(activity.upDownExecutor);
    }
}
