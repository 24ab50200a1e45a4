package com.pelbelor.xxxx.aphone.util.statistics;

import android.app.Application;

import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.StatisticsOssUploader;

/**
 * The usage statistics: the event session is started by the screens that record events (see
 * OssUploader.start); the statistics upload is set up at the start.
 */
public class StatisticsAgent {

    public static void init(Application application) {
        StatisticsOssUploader.init();
    }

    /** A screen came to the front: page statistics go to the analytics service, which can't be had here. */
    public static void onResume() {
    }

    /** A screen left the front. */
    public static void onPause() {
    }

    /** The settings screen reports the user's profile as it stands. */
    public static void onSettingInit() {
        SensorsEventTracker.reportUserProfile();
    }
}
