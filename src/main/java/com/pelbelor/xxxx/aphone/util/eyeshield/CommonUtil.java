package com.pelbelor.xxxx.aphone.util.eyeshield;

import android.content.Context;

import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Sizes and times for the eye-shield dialogs.
 */
public class CommonUtil {

    public static int dpToPx(Context context, float dp) {
        return CommonUtils.dp2px(context, dp);
    }

    /** The time in milliseconds written with the pattern, e.g. "HH:mm". */
    public static String formatTime(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
