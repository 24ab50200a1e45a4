package com.pelbelor.xxxx.aphone.util;

/**
 * Logs that an action happened (see ActionLogger).
 */
public class StatisticsUtil {

    public static void trackEvent(int code) {
        ActionLogger.record(code);
    }
}
