package com.tools.netgel.netx;

import android.view.View;

/**
 * Shows the status check's answer on the UI thread: the OS row with the reported version and the
 * sleep and shutdown icons when the device answered, none of them otherwise.
 */
class StatusCheckUpdater implements Runnable {
    final StatusCheckThread thread;
    final OperatingSystem system;
    final String version;

    StatusCheckUpdater(StatusCheckThread thread, OperatingSystem system, String version) {
        this.thread = thread;
        this.system = system;
        this.version = version;
    }

    @Override
    public void run() {
        if (system != null) {
            thread.owner.osVersionValue.setText(version);
            thread.owner.osVersionLayout.setVisibility(View.VISIBLE);
            thread.owner.sleepImage.setVisibility(View.VISIBLE);
            thread.owner.shutdownImage.setVisibility(View.VISIBLE);
        } else {
            thread.owner.osVersionLayout.setVisibility(View.INVISIBLE);
            thread.owner.sleepImage.setVisibility(View.GONE);
            thread.owner.shutdownImage.setVisibility(View.GONE);
        }
    }
}
