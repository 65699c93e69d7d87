package com.tools.netgel.netx;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;

/**
 * Stop button: lets ping finish with its summary, which fills the statistics, and shows them
 * under the replies. PingCommandTask also runs it when ping ends by itself.
 */
class StopPingListener implements View.OnClickListener {

    final PingActivity activity;
    final ScrollView statisticsView;
    final ProgressBar progressBar;

    StopPingListener(PingActivity activity, ScrollView statisticsView, ProgressBar progressBar) {

        this.activity = activity;
        this.statisticsView = statisticsView;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View view) {

        activity.pingRunning = false;
        if (activity.pingTask != null) {
            activity.pingTask.stop();
        }
        statisticsView.setVisibility(View.VISIBLE);
        activity.startPingButton.setVisibility(View.VISIBLE);
        activity.stopPingButton.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
    }
}
