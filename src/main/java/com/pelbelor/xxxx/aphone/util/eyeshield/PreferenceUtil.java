package com.pelbelor.xxxx.aphone.util.eyeshield;

import android.content.Context;

import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

/**
 * The program's preferences, as the eye-shield classes read them (see PreferenceKeys).
 */
public class PreferenceUtil extends PreferenceKeys {

    public static boolean get(Context context, String key, boolean defValue) {
        return getBoolean(context, key, defValue);
    }

    public static long get(Context context, String key, long defValue) {
        return getLong(context, key, defValue);
    }
}
