package com.pelbelor.xxxx.aphone.util.ai;

import android.content.Context;
import android.content.pm.PackageManager;

/** Reads the outcome of a permission request. */
public class PermissionChecker {

    /**
     * True when the request came back with at least one result and every permission was granted
     * (an empty result means the request was interrupted). Shows nothing; the caller explains a
     * refusal.
     */
    public static boolean isAllGranted(Context context, int requestCode, int[] grantResults) {
        if (grantResults == null || grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
