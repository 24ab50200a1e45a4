package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a short toast in the middle of the screen.
 */
public class ToastUtil {

    public static void show(Context context, String message) {
        if (context == null) {
            return;
        }
        Toast toast = Toast.makeText(context.getApplicationContext(), message, Toast.LENGTH_SHORT);
        toast.setGravity(android.view.Gravity.CENTER, 0, 0);
        toast.show();
    }
}
