/*
 * Keeps one process-wide LRU cache of bitmaps keyed by string, capped at an eighth of the maximum
 * heap. Callers get the shared instance and store bitmaps with put, which never replaces an
 * existing entry. They drop entries with removeBitmap or clear, and both recycle the bitmaps they
 * remove.
 */
package com.pelbelor.xxxx.aphone.ui.zhllatex;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import java.util.Map;

public class BitmapCache {
    private LruCache<String, Bitmap> cache;
    private static BitmapCache instance;

    private BitmapCache() {
        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        // Because sizeOf reports bytes, this is a byte budget: a heap of 268435456 bytes gives
        // 33554432.
        int maxSize = maxMemory / 8;
        cache = new LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return measureBitmap(key, value);
            }

            protected int measureBitmap(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };
    }

    public void removeBitmap(String key) {
        Bitmap bitmap = cache.remove(key);
        if (bitmap != null) {
            bitmap.recycle();
        }
    }

    public void clear() {
        // Looping over a snapshot lets removeBitmap change the live cache during the loop.
        Map<String, Bitmap> map = cache.snapshot();
        for (Map.Entry<String, Bitmap> entry : map.entrySet()) {
            removeBitmap(entry.getKey());
        }
    }

    public static BitmapCache getInstance() {
        if (instance == null) {
            instance = new BitmapCache();
        }
        return instance;
    }

    public void put(String key, Bitmap bitmap) {
        Bitmap bit = get(key);
        // A null bitmap or an existing key leaves the cache unchanged.
        if (bit == null && bitmap != null) {
            cache.put(key, bitmap);
        }
    }

    public Bitmap get(String key) {
        return cache.get(key);
    }
}
