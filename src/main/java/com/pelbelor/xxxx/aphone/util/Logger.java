/*
 * Forwards log calls to android.util.Log, with one boolean switch per level. Every switch starts
 * true, and nothing in this class changes it. The short names and the log overloads forward to the
 * level methods, and the forms that take one argument use the fixed tag TAG_H.
 */
package com.pelbelor.xxxx.aphone.util;

import android.util.Log;

public class Logger {
    private static final String TAG = "TAG_H";
    /**
     * Each switch is checked on every call, so setting it false silences that level for all tags.
     */
    private static boolean verboseEnabled = true;
    private static boolean debugEnabled = true;
    private static boolean infoEnabled = true;
    private static boolean warnEnabled = true;
    private static boolean errorEnabled = true;

    public static void verbose(String tag, String content) {
        if (verboseEnabled)
            Log.v(tag, content);
    }

    public static void debug(String tag, String content) {
        if (debugEnabled)
            Log.d(tag, content);
    }
    /**
     * debug level under TAG_H, for callers that pass no tag.
     */
    public static void debugDefault(String content) {
        if (debugEnabled)
            Log.d(TAG, content);
    }

    public static void info(String tag, String content) {
        if (infoEnabled)
            Log.i(tag, content);
    }

    /** debug under the fixed tag TAG_H. */
    public static void debug(String content) {
        debugDefault(content);
    }

    /** info under the fixed tag TAG_H. */
    public static void info(String content) {
        info(TAG, content);
    }

    public static void warn(String tag, String content) {
        if (warnEnabled)
            Log.w(tag, content);
    }

    public static void error(String tag, String content) {
        if (errorEnabled)
            Log.e(tag, content);
    }
    /**
     * error level under TAG_H, guarded by the same switch as error().
     */
    public static void errorDefault(String content) {
        if (errorEnabled)
            Log.e(TAG, content);
    }


    /**
     * Goes out at debug level under TAG_H.
     */
    public static void log(String content) {
        debugDefault(content);
    }

    public static void log(String tag, String content) {
        debug(tag, content);
    }

    public static void d(String tag, String content) {
        debug(tag, content);
    }

    public static void i(String tag, String content) {
        info(tag, content);
    }

    public static void w(String tag, String content) {
        warn(tag, content);
    }

    public static void e(String tag, String content) {
        error(tag, content);
    }

    /**
     * The message is String.valueOf(e), which gives "null" for a null throwable, and the stack
     * trace is passed as well.
     */
    public static void logError(String tag, Throwable e) {
        if (errorEnabled)
            Log.e(tag, String.valueOf(e), e);
    }

    public static void trace(Object obj) {
        // Intentionally does nothing.
    }
}
