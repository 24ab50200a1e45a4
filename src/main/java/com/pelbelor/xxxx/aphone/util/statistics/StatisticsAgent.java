package com.pelbelor.xxxx.aphone.util.statistics;

import android.app.Application;

import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.StatisticsOssUploader;
import com.pelbelor.xxxx.aphone.util.picturebook.OssUploader;

/**
 * The usage statistics: a session of events runs while a screen of the program is in front
 * (see OssUploader); the statistics upload is set up at the start.
 */
public class StatisticsAgent {

    private static int resumedScreens = 0;

    public static void init(Application application) {
        StatisticsOssUploader.init();
    }

    public static void onResume() {
        if (resumedScreens++ == 0) {
            OssUploader.start();
        }
    }

    public static void onPause() {
        if (resumedScreens > 0 && --resumedScreens == 0) {
            OssUploader.stop();
        }
    }

    /** The settings screen reports the user's profile as it stands. */
    public static void onSettingInit() {
        SensorsEventTracker.reportUserProfile();
    }
}
