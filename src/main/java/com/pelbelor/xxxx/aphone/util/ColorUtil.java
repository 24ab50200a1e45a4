/*
 * Scales a packed ARGB color's alpha by a factor and keeps its RGB; for example, alpha 255 times
 * 0.5 truncates to 127.
 */
package com.pelbelor.xxxx.aphone.util;

import android.graphics.Color;

public class ColorUtil {

    public static int withAlpha(int color, float alpha) {
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);
        int a = Color.alpha(color);
        return Color.argb((int)(a * alpha), r, g, b);
    }

}
