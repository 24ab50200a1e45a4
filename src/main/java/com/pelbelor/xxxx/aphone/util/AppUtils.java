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
        return CommonUtils.getExternalStoragePath();
    }

    /** The value of a meta-data entry of the program's manifest (keys of the outside services). */
    public static String getConfigValue(String key, Context context) {
        try {
            android.content.pm.ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), android.content.pm.PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void showToast(Context context, int resId) {
        CommonUtils.showToast(context, resId);
    }

    public static void showToast(Context context, String text) {
        CommonUtils.showToast(context, text);
    }

    public static boolean isEmpty(String text) {
        return CommonUtils.isEmpty(text);
    }

    /** An 11-digit mobile number of mainland China. */
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("^1\\d{10}$");
    }
}
