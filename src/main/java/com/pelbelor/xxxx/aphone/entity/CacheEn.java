/*
 * Pairs a cache key with its stored string value.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class CacheEn implements Serializable {
    public int _id;

    public String cacheKey;

    public String cacheValue;

    /**
     * The fields stay null until they are assigned.
     */
    public CacheEn() {
    }

    public CacheEn(String cacheKey, String cacheValue) {
        this.cacheKey = cacheKey;
        this.cacheValue = cacheValue;
    }
}
