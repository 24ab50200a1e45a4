/*
 * Callback that receives a span's position and its measured width.
 */
package com.pelbelor.xxxx.aphone.ui.zhllatex;

public interface ImageWidthListener {
    void onWidthMeasured(int position, int width);
}
