/*
 * Writes debug and error messages to the Android log under one shared tag, so they can be filtered
 * together.
 */
package com.pelbelor.tsdvideo.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "ZHLVideoPlayer";

    public static void log(String message) {
        Log.d(TAG, message);
    }

    public static void logError(String message, Throwable e) {
        Log.e(TAG, message, e);
    }
}
