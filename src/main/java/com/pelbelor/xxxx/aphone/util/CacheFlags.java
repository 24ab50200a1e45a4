package com.pelbelor.xxxx.aphone.util;

/**
 * Flags kept across starts: a request code and a key that is marked (e.g. a book downloaded).
 */
public class CacheFlags {

    private static String key(int code, long key) {
        return "cache_flag_" + code + "_" + key;
    }

    public static boolean isMarked(int code, long key) {
        return HawkCacheUtil.getOrDefault(key(code, key), false);
    }

    public static void mark(int code, long key) {
        HawkCacheUtil.put(key(code, key), true);
    }
}
