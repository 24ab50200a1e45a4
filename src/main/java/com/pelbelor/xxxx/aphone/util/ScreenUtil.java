/*
 * Static pass-throughs: each method hands its arguments unchanged to a CommonUtils method and
 * returns its result.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

/**
 * Screen sizes, storage roots and the click filter, for the classmate-circle and homework screens.
 */
public class ScreenUtil {

    public static int dp2px(Context context, float dp) {
        return CommonUtils.dp2px(context, dp);
    }

    /**
     * Same call as dp2px.
     */
    public static int dip2px(Context context, float dp) {
        return CommonUtils.dp2px(context, dp);
    }

    public static int getScreenWidth(Context context) {
        return CommonUtils.getScreenWidth(context);
    }

    /**
     * The id and interval go unchanged to CommonUtils.isFastDoubleClick.
     */
    public static boolean isFastClick(int id, long interval) {
        return CommonUtils.isFastDoubleClick(id, interval);
    }

    public static boolean isEmpty(Object value) {
        return CommonUtils.isEmpty(value);
    }

    public static String getRootPath() {
        return CommonUtils.getExternalStoragePath();
    }

    /**
     * Same path as getRootPath; no separate cache folder is derived here.
     */
    public static String getCachePath() {
        return CommonUtils.getExternalStoragePath();
    }
}
