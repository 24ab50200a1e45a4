package com.pelbelor.xxxx.aphone.util;

/**
 * Values kept across starts (see HawkCacheUtil).
 */
public class CacheUtil {

    public static <T> void put(String key, T value) {
        HawkCacheUtil.put(key, value);
    }
}
