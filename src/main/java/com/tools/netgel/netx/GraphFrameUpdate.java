/*
 * Draws one frame of a chart on the UI thread. It sets which cell-location rows are visible from
 * the activity's flags, updates the labels, clears the bitmap, draws the grid line and appends the
 * new segment to the shared point list. It then redraws every stored segment as a line with a
 * filled area down to the grid line and shifts each segment 10 px left for the next frame.
 */
package com.tools.netgel.netx;

import android.graphics.Color;
import android.graphics.Path;
import android.view.View;

import java.util.List;

class GraphFrameUpdate implements Runnable {

    final GraphDrawTask task;
    final String localValue;
    final String externalValue;
    final List points;
    final int startX;
    final int startY;
    final int stopX;
    final int stopY;

    GraphFrameUpdate(GraphDrawTask task, String localValue, String externalValue, List points, int startX, int startY, int stopX, int stopY) {

        this.task = task;
        this.localValue = localValue;
        this.externalValue = externalValue;
        this.points = points;
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
    }

    @Override
    public void run() {

        // Wi-Fi and GSM show the same rows. When no flag is set, the rows keep their current
        // visibility.
        if (task.activity.isWifi) {
            task.activity.lacLayout.setVisibility(View.VISIBLE);
            task.activity.latitudeLayout.setVisibility(View.GONE);
            task.activity.longitudeLayout.setVisibility(View.GONE);
        } else if (task.activity.isGsm) {
            task.activity.lacLayout.setVisibility(View.VISIBLE);
            task.activity.latitudeLayout.setVisibility(View.GONE);
            task.activity.longitudeLayout.setVisibility(View.GONE);
        } else if (task.activity.isCdma) {
            task.activity.lacLayout.setVisibility(View.GONE);
            task.activity.latitudeLayout.setVisibility(View.VISIBLE);
            task.activity.longitudeLayout.setVisibility(View.VISIBLE);
        }
        task.activity.typeLabel.setText(task.activity.network.getName());
        if (localValue != null) {
            task.activity.typeValue.setText(localValue);
        }
        task.statusView.setText(externalValue);
        // The whole history is redrawn each frame, so the bitmap is cleared first.
        task.bitmap.eraseColor(Color.TRANSPARENT);
        task.canvas.drawLine(task.graphView.getWidth(), task.graphView.getHeight() - 25 + 5, 0, task.graphView.getHeight() - 25 + 5, task.gridPaint);
        points.add(new ChartPoint(task.activity, startX, startY, stopX, stopY));
        for (Object object : points) {
            ChartPoint point = (ChartPoint) object;
            task.canvas.drawLine(point.startX, point.startY, point.stopX, point.stopY, task.linePaint);
            Path path = new Path();
            path.moveTo(point.startX, point.startY);
            path.lineTo(point.startX, point.startY);
            path.lineTo(point.stopX, point.stopY);
            path.lineTo(point.stopX, task.graphView.getHeight() - 25 + 5);
            path.lineTo(point.startX, task.graphView.getHeight() - 25 + 5);
            task.canvas.drawPath(path, task.fillPaint);
            // Shifting after drawing makes the chart scroll: a segment drawn at width-10..width
            // this frame sits at width-20..width-10 next frame, beside the new segment
            // GraphDrawTask sends.
            point.startX = point.startX - 10;
            point.stopX = point.stopX - 10;
            if (task.graphView != null) {
                task.graphView.invalidate();
            }
        }
    }
}
