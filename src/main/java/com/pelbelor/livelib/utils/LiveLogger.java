package com.pelbelor.livelib.utils;

import android.util.Log;

/**
 * Writes the live module's log lines to the Android log, while debug logging is on.
 */
public class LiveLogger {

    private static final String TAG = "LiveLib";
    private static volatile boolean debug;

    public static void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static void log(String message) {
        if (debug) {
            Log.d(TAG, String.valueOf(message));
        }
    }
}
