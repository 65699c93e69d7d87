package com.tools.netgel.netx;

import android.support.v4.view.GravityCompat;

/**
 * Opens the main screen's drawer.
 */
class OpenDrawerRunnable implements Runnable {

    final MainActivity activity;

    OpenDrawerRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.drawerLayout.openDrawer(GravityCompat.START);
    }
}
