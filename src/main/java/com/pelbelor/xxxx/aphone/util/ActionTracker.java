/*
 * Each public method names an analytics event and its properties and passes them to send. send
 * packs the key and value pairs into a JSON object and hands it to the Sensors Data SDK's shared
 * instance. Courseware time is measured across two calls: onCoursewareStart stores the time in a
 * static field, and onCoursewareEnd reports the elapsed seconds.
 */
package com.pelbelor.xxxx.aphone.util;

import com.pelbelor.courseware.entity.PPTSensorsEntity;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONObject;

/**
 * Reports the clicks and pages of the classmate circle, the coin store, the live lessons and the
 * courseware to the analytics service, as SensorsEventTracker does for the rest.
 */
public class ActionTracker {

    /**
     * Zero means no courseware is being timed.
     */
    private static long coursewareStart;

    private static void send(String event, String... keysAndValues) {
        try {
            JSONObject properties = new JSONObject();
            // Arguments alternate key and value, and an odd one left at the end is dropped.
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                properties.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            SensorsDataAPI.sharedInstance().track(event, properties);
        } catch (Exception e) {
            // Any failure while building or tracking is printed and swallowed, so callers never
            // get an exception from tracking.
            e.printStackTrace();
        }
    }

    public static void track(String event) {
        send(event);
    }

    public static void trackEvent(String event) {
        send(event);
    }

    public static void trackEvent(String event, String title) {
        send(event, "title", title);
    }

    public static void trackPageView(String pageName) {
        send("pageView", "page_name", pageName);
    }

    public static void trackDynamicClick(String buttonName, String dynamicName, String subjectName, String pageSource) {
        send("clickDynamic", "button_name", buttonName, "dynamic_name", dynamicName,
                "subject_name", subjectName, "page_source", pageSource);
    }

    public static void trackClassmateClick(String buttonName, String dynamicName, String subjectName, String circleName) {
        send("clickClassmateCircle", "button_name", buttonName, "dynamic_name", dynamicName,
                "subject_name", subjectName, "circle_name", circleName);
    }

    public static void trackPictureBookEntry(String source) {
        send("enterPictureBook", "source", source);
    }

    public static void trackDubEntrance(String source) {
        send("enterDub", "source", source);
    }

    public static void trackLiveShare() {
        send("shareLive");
    }

    public static void trackCoinClick() {
        send("clickCoin");
    }

    public static void trackStoreClick() {
        send("clickStore");
    }

    public static void trackMedalClick() {
        send("clickMedal");
    }

    public static void trackUserHeadClick() {
        send("clickUserHead");
    }

    public static void trackSign(int count) {
        // The count is sent as a string, like every other property here.
        send("clickSign", "sign_days", String.valueOf(count));
    }

    public static void trackSignReward(String date) {
        send("signReward", "date", date);
    }

    public static void trackResign() {
        send("clickResign");
    }

    public static void trackPPTEvent(PPTSensorsEntity entity) {
        if (entity != null) {
            // Only the entity's event name is sent, and a null entity sends nothing.
            send(entity.eventName);
        }
    }

    public static void onCoursewareStart() {
        coursewareStart = System.currentTimeMillis();
    }

    /** Reports the seconds since onCoursewareStart. */
    public static void onCoursewareEnd() {
        if (coursewareStart > 0) {
            // Whole seconds, rounded down: 95,400 ms after the start reports "95".
            send("coursewareDuration", "seconds", String.valueOf((System.currentTimeMillis() - coursewareStart) / 1000));
            // Resetting means a second end without a new start sends nothing.
            coursewareStart = 0;
        }
    }
}
