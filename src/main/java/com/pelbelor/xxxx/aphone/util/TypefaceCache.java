/*
 * Keeps typefaces loaded from asset paths in a static map so each path is created once per
 * process.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * 获取字体缓存
 */
public class TypefaceCache {


    /**
     * Keyed by the asset path as given and never cleared.
     */
    private static HashMap<String,Typeface> cache = new HashMap<>();

    /**
     * 获取字体
     * @param typeface
     * @return
     */
    public static Typeface loadTypeface(String typeface,Context context){
        Typeface type = cache.get(typeface);
        if(null ==type){
            try {
                type= Typeface.createFromAsset(context.getAssets(),typeface);
            } catch (Exception e) {
                // A failed load returns null and isn't cached, so the next call tries again.
                return type;
            }
            cache.put(typeface,type);

        }
        return type;
    }
}
