/*
 * Writes debug, info and error lines to the Android log. Every debug-level method, whether it is
 * given a tag or takes the default, passes on to d. The info and error methods call Log directly.
 */
package zhl.common.utils;

import android.util.Log;

/**
 * The program's log lines, under the tag "zhl" unless one is given.
 */
public class LogUtil {

    private static final String TAG = "zhl";

    public static void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        Log.d(tag, String.valueOf(message));
    }

    public static void debug(String message) {
        d(TAG, message);
    }

    public static void debug(String tag, String message) {
        d(tag, message);
    }

    public static void log(String message) {
        d(TAG, message);
    }

    public static void log(String tag, String message) {
        d(tag, message);
    }

    public static void logTagged(String tag, String message) {
        d(tag, message);
    }

    public static void print(String message) {
        d(TAG, message);
    }

    public static void info(String message) {
        Log.i(TAG, String.valueOf(message));
    }

    public static void info(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void e(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
