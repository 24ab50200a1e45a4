package com.pelbelor.tim.sdk.controler;

import android.util.Log;

/**
 * Writes the IM module's log lines to the Android log, while debug logging is on.
 */
public class ImLogger {

    private static final String TAG = "TimSdk";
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
