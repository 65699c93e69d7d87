package com.tools.netgel.netx;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;

/**
 * Start button: puts the screen into the running state, as PingActivity's auto-start does, and
 * pings the host typed in the input. The input stays editable; only a ping opened from a device
 * page locks it.
 */
class StartPingListener implements View.OnClickListener {

    final PingActivity activity;
    final ScrollView statisticsView;
    final EditText hostInput;
    final ProgressBar progressBar;

    StartPingListener(PingActivity activity, ScrollView statisticsView, EditText hostInput, ProgressBar progressBar) {

        this.activity = activity;
        this.statisticsView = statisticsView;
        this.hostInput = hostInput;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(View view) {

        activity.pingResults.clear();
        activity.pingAdapter.notifyDataSetChanged();
        activity.pingRunning = true;
        activity.pingListView.setVisibility(View.VISIBLE);
        statisticsView.setVisibility(View.GONE);
        activity.startPingButton.setVisibility(View.INVISIBLE);
        activity.stopPingButton.setVisibility(View.VISIBLE);
        activity.pingTicker = new PingTicker(activity);
        activity.startPing(hostInput.getText().toString().trim(), hostInput);
        progressBar.setVisibility(View.VISIBLE);
    }
}
