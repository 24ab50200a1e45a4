/*
 * Wraps the Hawk key-value store and adds a one-day expiry. putWithTime saves a value together
 * with the current time under the key plus a fixed suffix, and the getUnexpired methods compare
 * that time with now.
 */
package com.pelbelor.xxxx.aphone.util;

import com.orhanobut.hawk.Hawk;

/**
 * Description:缓存工具类
 */
public class HawkCacheUtil {

    private static final String TIME_KEY_SUFFIX = "zhl_start_time_hawk";
    private static final long ONE_DAY_MILLIS = 24 * 60 * 60 * 1000;

    public static <T> void put(String key, T value) {
        Hawk.put(key, value);
    }

    public static <T> void putWithTime(String key, T value) {
        Hawk.put(key, value);
        Hawk.put(key + TIME_KEY_SUFFIX, System.currentTimeMillis());
    }

    public static <T> T get(String key) {
        return Hawk.<T>get(key);
    }

    public static <T> T get(String key, T t) {
        return getOrDefault(key, t);
    }

    /**
     * Storing null deletes the key; the companion time key goes too.
     */
    public static void remove(String key) {
        Hawk.put(key, null);
        Hawk.put(key + TIME_KEY_SUFFIX, null);
    }

    public static <T> T getUnexpired(String key) {
        // A missing timestamp reads as 0, so values saved with plain put always count as expired
        // here. Example: saved 25 hours ago, the elapsed time exceeds 86,400,000 ms and null is
        // returned; a timestamp ahead of the clock gives a negative difference and counts as
        // fresh.
        long startTime = Hawk.get(key + TIME_KEY_SUFFIX, 0L);
        if ((System.currentTimeMillis() - startTime) > ONE_DAY_MILLIS) {
            return null;
        }
        return Hawk.<T>get(key);
    }

    public static <T> T getOrDefault(String key, T t) {
        return Hawk.get(key, t);
    }

    public static <T> T getUnexpiredOrDefault(String key, T t) {
        long startTime = Hawk.get(key + TIME_KEY_SUFFIX, 0L);
        // Same test as getUnexpired, but returns t instead of null when expired.
        if ((System.currentTimeMillis() - startTime) > ONE_DAY_MILLIS) {
            return t;
        }
        return Hawk.get(key, t);
    }

    public static boolean contains(String key) {
        return Hawk.contains(key);
    }

    public static boolean touchAndContains(String key) {
        Hawk.contains(key+TIME_KEY_SUFFIX);
        return Hawk.contains(key);
    }

}
