/*
 * Keeps, in one process-wide map, the wall-clock time each code and id pair was last marked. The
 * public methods are aliases over three operations. Marking stores the current time. The pending
 * checks ask only whether a mark exists, and clearing removes it. The request and refresh checks
 * compare the mark's age with an interval. The map lives only in memory, so everything starts
 * unmarked in a new process.
 */
package com.pelbelor.xxxx.aphone.util;

import java.util.HashMap;
import java.util.Map;

/**
 * When an action (a request code, with the id it concerns) last happened, so that a request is
 * not sent again within its interval and a pending follow-up runs once.
 */
public class ActionLogger {

    /**
     * One day in seconds.
     */
    private static final long DEFAULT_INTERVAL_SECONDS = 24 * 60 * 60;

    private static final Map<String, Long> times = new HashMap<String, Long>();

    private static String key(int code, long id) {
        // Calls without an id use 0, so record(c) and record(c, 0) share one entry.
        return code + "_" + id;
    }

    private static synchronized void mark(int code, long id) {
        times.put(key(code, id), System.currentTimeMillis());
    }

    private static synchronized boolean isMarked(int code, long id) {
        return times.containsKey(key(code, id));
    }

    private static synchronized void unmark(int code, long id) {
        times.remove(key(code, id));
    }

    /** True when the action was never logged or longer ago than the interval. */
    private static synchronized boolean isOlderThan(int code, long id, long seconds) {
        Long time = times.get(key(code, id));
        // With the default day, a pair marked two hours ago gives 7,200,000 ms, which is not over
        // 86,400,000, so the result is false; an unmarked pair gives true.
        return time == null || System.currentTimeMillis() - time > seconds * 1000;
    }

    public static void record(int code) {
        mark(code, 0);
    }

    public static void record(int code, long id) {
        mark(code, id);
    }

    public static void logAction(int code) {
        mark(code, 0);
    }

    public static void markRequested(int code, long id) {
        mark(code, id);
    }

    public static void markRefreshed(int code, long id) {
        mark(code, id);
    }

    public static void recordRequest(int code) {
        mark(code, 0);
    }

    public static void recordRequest(int code, long id) {
        mark(code, id);
    }

    public static boolean isPending(int code) {
        // True from the mark until clearPending or markDone, however old the mark is.
        return isMarked(code, 0);
    }

    public static boolean isDue(int code) {
        return isMarked(code, 0);
    }

    public static void clearPending(int code) {
        unmark(code, 0);
    }

    public static void markDone(int code) {
        unmark(code, 0);
    }

    public static boolean shouldRequest(int code) {
        return isOlderThan(code, 0, DEFAULT_INTERVAL_SECONDS);
    }

    public static boolean shouldRequest(int code, long id) {
        return isOlderThan(code, id, DEFAULT_INTERVAL_SECONDS);
    }

    public static boolean shouldRequest(int code, long id, long seconds) {
        return isOlderThan(code, id, seconds);
    }

    public static boolean shouldRefresh(int code, long id, long seconds) {
        return isOlderThan(code, id, seconds);
    }

    public static boolean needRefresh(int code, long id) {
        return isOlderThan(code, id, DEFAULT_INTERVAL_SECONDS);
    }
}
