package com.pelbelor.xxxx.aphone.util;

import android.app.Service;
import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the program's own services; the customer-service helpers come from QiyuServiceHelper.
 */
public class ServiceHelper extends QiyuServiceHelper {

    public static void startService(Context context, String action, Class<? extends Service> serviceClass) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(action);
        try {
            context.startService(intent);
        } catch (IllegalStateException e) {
            // A service can't be started while the program is in the background (Android 8+).
            Logger.error("ServiceHelper", "not started: " + e.getMessage());
        }
    }

    public static void stopService(Context context, Class<? extends Service> serviceClass) {
        context.stopService(new Intent(context, serviceClass));
    }
}
