/*
 * Converts dp to pixels using the context's display density; the other two methods forward to
 * dp2px.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

/**
 * dp to pixels on the screen of the context.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest pixel.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, float dp) {
        return dp2px(context, dp);
    }

    public static int dip2px(Context context, float dp) {
        return dp2px(context, dp);
    }
}
