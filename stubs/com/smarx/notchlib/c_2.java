// Stand-in under the scrambled name (com.smarx.notchlib.c_2) of the notch library's NotchScreenManager,
// on Android's display-cutout API: a() is the manager, d(activity) lets the activity draw into the notch
// area, b(activity, callback) tells the callback, once the window is laid out, whether there is a notch.
package com.smarx.notchlib;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.smarx.notchlib.b.b_2;

public class c_2 {

    private static final c_2 INSTANCE = new c_2();

    private c_2() {
    }

    public static c_2 a() {
        return INSTANCE;
    }

    public void d(Activity activity) {
        if (Build.VERSION.SDK_INT >= 28) {
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
        }
    }

    public void b(Activity activity, final b_2 callback) {
        final View decor = activity.getWindow().getDecorView();
        decor.post(new Runnable() {
            @Override
            public void run() {
                com.smarx.notchlib.b.c_2 info = new com.smarx.notchlib.b.c_2();
                if (Build.VERSION.SDK_INT >= 28) {
                    WindowInsets insets = decor.getRootWindowInsets();
                    info.a = insets != null && insets.getDisplayCutout() != null;
                }
                callback.a(info);
            }
        });
    }
}
