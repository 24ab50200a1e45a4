package com.pelbelor.xxxx.aphone.util.open;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * Opens the first of the given screens ("package/class" or a class of the program) that can be
 * opened; a web page names them in order of preference.
 */
public class AppOpenUtils {

    public static boolean openActivities(String[] packageClassNames, Activity activity) {
        for (String name : packageClassNames) {
            if (name == null || name.isEmpty()) {
                continue;
            }
            Intent intent = new Intent();
            int slash = name.indexOf('/');
            if (slash > 0) {
                String pkg = name.substring(0, slash);
                String cls = name.substring(slash + 1);
                intent.setComponent(new ComponentName(pkg, cls.startsWith(".") ? pkg + cls : cls));
            } else {
                intent.setClassName(activity, name);
            }
            if (intent.resolveActivity(activity.getPackageManager()) != null) {
                activity.startActivity(intent);
                return true;
            }
            Logger.error("AppOpenUtils", "no screen " + name);
        }
        return false;
    }
}
