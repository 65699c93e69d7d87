/*
 * Holds one segment of a chart line in bitmap pixels; GraphFrameUpdate moves both x values 10 px
 * left after each redraw.
 */
package com.tools.netgel.netx;

class ChartPoint {

    final NetworkInfoActivity activity;

    int startX, startY;
    int stopX, stopY;

    public ChartPoint(NetworkInfoActivity activity, int startX, int startY, int stopX, int stopY) {

        this.activity = activity;
        this.startX = startX;
        this.startY = startY;
        this.stopX = stopX;
        this.stopY = stopY;
    }
}
