package com.tools.netgel.netx;

/**
 * Made when a ping starts: once a second, while the ping runs, it brings the newest reply into
 * view.
 */
class PingTicker implements Runnable {

    final PingActivity activity;

    PingTicker(PingActivity activity) {

        this.activity = activity;
        activity.pingListView.postDelayed(this, 1000);
    }

    @Override
    public void run() {

        if (activity.pingRunning && !activity.isFinishing()) {
            activity.pingListView.setSelection(activity.pingAdapter.getCount() - 1);
            activity.pingListView.postDelayed(this, 1000);
        }
    }
}
