/*
 * Forwards the context and text to CommonUtils.showToast.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

/**
 * Short toasts.
 */
public class ToastUtils {

    public static void showToast(Context context, String text) {
        CommonUtils.showToast(context, text);
    }
}
