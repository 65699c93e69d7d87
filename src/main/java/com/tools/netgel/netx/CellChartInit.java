/*
 * Sets up the signal-strength chart on the activity. It makes a bitmap the size of the signal
 * graph view, wraps it in a canvas, shows it in the view and builds the line, grid and fill
 * paints. It then starts one GraphDrawTask on rssiExecutor, which draws into these shared objects
 * until the activity closes.
 */
package com.tools.netgel.netx;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

class CellChartInit implements Runnable {

    final NetworkInfoActivity activity;

    CellChartInit(NetworkInfoActivity activity) {

        this.activity = activity;
    }

    @Override
    public void run() {

        // Measured sizes must already be non-zero, because Bitmap.createBitmap rejects a zero
        // width or height. GraphDrawTask also quits at once if the view has no size.
        int w = activity.signalGraph.getMeasuredWidth();
        int h = activity.signalGraph.getMeasuredHeight();
        activity.signalBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        activity.signalCanvas = new Canvas(activity.signalBitmap);
        activity.signalGraph.setImageBitmap(activity.signalBitmap);
        activity.signalLinePaint = new Paint();
        activity.signalLinePaint.setColor(Theme.accentColor);
        activity.signalLinePaint.setStrokeWidth(1);
        activity.signalGridPaint = new Paint();
        activity.signalGridPaint.setColor(Theme.dividerColor);
        activity.signalGridPaint.setStrokeWidth(1);
        activity.signalFillPaint = new Paint();
        activity.signalFillPaint.setColor(Theme.accentColor);
        activity.signalFillPaint.setStrokeWidth(5);
        // Alpha 50 keeps the area under the signal line faint; the traffic charts use 150.
        activity.signalFillPaint.setAlpha(50);
        // Only the exact string "Mobile data" selects the cell graph. Any other network type
        // plots WiFi strength.
        if (activity.network.getType().equals("Mobile data")) {
            new GraphDrawTask(activity, activity.signalValue, activity.signalGraph, activity.signalBitmap, activity.signalCanvas, activity.signalLinePaint, activity.signalGridPaint, activity.signalFillPaint, GraphType.CellStrength).executeOnExecutor(activity.rssiExecutor);
        } else {
            new GraphDrawTask(activity, activity.signalValue, activity.signalGraph, activity.signalBitmap, activity.signalCanvas, activity.signalLinePaint, activity.signalGridPaint, activity.signalFillPaint, GraphType.WifiStrength).executeOnExecutor(activity.rssiExecutor);
        }
    }
}
