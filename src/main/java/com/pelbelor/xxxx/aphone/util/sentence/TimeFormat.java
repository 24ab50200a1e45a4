package com.pelbelor.xxxx.aphone.util.sentence;

import java.util.Locale;

/**
 * Play times as "mm:ss".
 */
public class TimeFormat {

    /** Milliseconds as "mm:ss". */
    public static String format(long millis) {
        return formatDuration(Math.max(millis, 0) / 1000);
    }

    /** Seconds as "mm:ss". */
    public static String formatDuration(long seconds) {
        seconds = Math.max(seconds, 0);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
