/*
 * Converts dp to pixels, rounding: at density 1.5, 3dp gives (int)(4.5 + 0.5) = 5.
 */
package com.pelbelor.tsdvideo.util;

import android.content.Context;

public class DisplayUtil {

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
