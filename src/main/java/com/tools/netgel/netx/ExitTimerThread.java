package com.tools.netgel.netx;

/**
 * Keeps MainActivity.exitPending true from its creation until the exit time has passed, so that a
 * second back press within that time finishes the activity.
 */
class ExitTimerThread extends Thread {

    final MainActivity activity;

    ExitTimerThread(MainActivity activity) {
        this.activity = activity;
        // Set here, on the UI thread, so a second press that comes before the thread runs counts.
        activity.exitPending = true;
    }

    @Override
    public void run() {
        try {
            // Two seconds to press back again.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        activity.exitPending = false;
    }
}
