package com.pelbelor.xxxx.aphone.util;

/**
 * When a request code last loaded the data of a key (e.g. a book), kept across starts, so that
 * the data is loaded again only when it is missing or too old.
 */
public class CacheFlags {

    private static final long DEFAULT_MAX_AGE_SECONDS = 24 * 60 * 60;

    private static String key(int code, long key) {
        return "cache_flag_" + code + "_" + key;
    }

    private static long markedAt(int code, long key) {
        Long time = HawkCacheUtil.getOrDefault(key(code, key), 0L);
        return time == null ? 0 : time;
    }

    public static boolean isMarked(int code, long key) {
        return markedAt(code, key) > 0;
    }

    public static void mark(int code, long key) {
        HawkCacheUtil.put(key(code, key), System.currentTimeMillis());
    }

    public static void markUpdated(int code, long key) {
        mark(code, key);
    }

    /** True when never loaded or loaded longer ago than the seconds given. */
    public static boolean isOlderThan(int code, long key, long seconds) {
        long time = markedAt(code, key);
        return time == 0 || System.currentTimeMillis() - time > seconds * 1000;
    }

    /** True when never loaded or loaded more than a day ago. */
    public static boolean isExpired(int code, long key) {
        return isOlderThan(code, key, DEFAULT_MAX_AGE_SECONDS);
    }
}
