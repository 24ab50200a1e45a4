package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

/**
 * Sizes, the click filter and the storage root, for the floating audio window and the AI photos.
 */
public class AppUtils {

    public static int dip2px(Context context, float dp) {
        return CommonUtils.dp2px(context, dp);
    }

    public static int getScreenHeight(Context context) {
        return CommonUtils.getScreenHeight(context);
    }

    public static boolean isFastClick(int id, long interval) {
        return CommonUtils.isFastDoubleClick(id, interval);
    }

    public static String getSdCardPath() {
        return CommonUtils.getSdCardPath();
    }
}
