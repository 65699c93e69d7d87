package com.tools.netgel.netx;

import android.util.Log;

/**
 * Writes a message to the system log under the tag of the place that reports it.
 */
public class Logger {
    public static void log(String place, String message) {
        Log.e(place, String.valueOf(message));
    }
}
