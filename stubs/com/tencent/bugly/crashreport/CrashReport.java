// Stand-in for Tencent Bugly's crash report (com.tencent.bugly.crashreport.CrashReport): the crash
// report service can't be had here, so nothing is uploaded. It keeps what the program hands it (the
// app id, strategy, user id and user data) and writes it to the log; only the members the program
// calls.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class CrashReport {

    private static final String TAG = "CrashReport";

    private static final Map<String, String> userData = new HashMap<>();
    private static String userId;
    private static boolean developmentDevice;

    /** The settings the program gives for its reports. */
    public static class UserStrategy {
        private String appPackageName;
        private String appChannel;

        public UserStrategy(Context context) {
            this.appPackageName = context.getPackageName();
        }

        public void setAppPackageName(String appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setAppChannel(String appChannel) {
            this.appChannel = appChannel;
        }
    }

    public static void setIsDevelopmentDevice(Context context, boolean isDevelopmentDevice) {
        developmentDevice = isDevelopmentDevice;
    }

    public static void initCrashReport(Context context, String appId, boolean isDebug, UserStrategy strategy) {
        Log.i(TAG, "crash reports for " + strategy.appPackageName + " (" + strategy.appChannel + "), app "
                + appId + (developmentDevice ? ", development device" : "") + ": not uploaded, the service can't be had here");
    }

    public static void setUserId(String id) {
        userId = id;
        Log.i(TAG, "user " + userId);
    }

    public static void putUserData(Context context, String key, String value) {
        userData.put(key, value);
        Log.i(TAG, "user data " + key + " = " + value);
    }
}
