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

        // Both bitmaps take their view's size at this moment. A view that is not laid out yet has
        // size zero, and Bitmap.createBitmap throws.
        int w = activity.rxImageView.getWidth();
        int h = activity.rxImageView.getHeight();
        activity.rxBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        activity.rxCanvas = new Canvas(activity.rxBitmap);
        activity.rxImageView.setImageBitmap(activity.rxBitmap);
        activity.rxLinePaint = new Paint();
        activity.rxLinePaint.setColor(Theme.primaryColor);
        activity.rxLinePaint.setStrokeWidth(1);
        activity.rxGridPaint = new Paint();
        activity.rxGridPaint.setColor(Theme.secondaryColor);
        activity.rxGridPaint.setStrokeWidth(1);
        activity.rxFillPaint = new Paint();
        activity.rxFillPaint.setColor(Theme.primaryColor);
        activity.rxFillPaint.setStrokeWidth(5);
        activity.rxFillPaint.setAlpha(150);
        // Each task loops until the activity stops. Giving RX and TX their own executors stops one
        // loop from holding back the other.
        new GraphDrawTask(activity, activity.rxTextView, activity.rxImageView, activity.rxBitmap, activity.rxCanvas, activity.rxLinePaint, activity.rxGridPaint, activity.rxFillPaint, GraphType.RX).executeOnExecutor(activity.rxExecutor);
        w = activity.txImageView.getMeasuredWidth();
        h = activity.txImageView.getMeasuredHeight();
        activity.txBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        activity.txCanvas = new Canvas(activity.txBitmap);
        activity.txImageView.setImageBitmap(activity.txBitmap);
        activity.txLinePaint = new Paint();
        // The TX line and fill use the secondary colour so the upload chart is easy to tell apart
        // from RX.
        activity.txLinePaint.setColor(Theme.secondaryColor);
        activity.txLinePaint.setStrokeWidth(1);
        activity.txGridPaint = new Paint();
        activity.txGridPaint.setColor(Theme.secondaryColor);
        activity.txGridPaint.setStrokeWidth(1);
        activity.txFillPaint = new Paint();
        activity.txFillPaint.setColor(Theme.secondaryColor);
        activity.txFillPaint.setStrokeWidth(5);
        activity.txFillPaint.setAlpha(150);
        new GraphDrawTask(activity, activity.txTextView, activity.txImageView, activity.txBitmap, activity.txCanvas, activity.txLinePaint, activity.txGridPaint, activity.txFillPaint, GraphType.TX).executeOnExecutor(activity.txExecutor);
    }
}
