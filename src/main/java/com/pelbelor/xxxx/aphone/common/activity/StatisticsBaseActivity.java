/*
 * Tracks whether the app is in the foreground with a static flag that every instance of this class
 * and its subclasses shares. Creation and resume mark the app as foreground. Only a switch from
 * false to true also asks the server for the menu version, and a MenuVersionEvent is posted when
 * the remote number is newer than the stored one. On stop, the running process list and the screen
 * state decide whether the app has left the foreground. That result goes to AppLifecycleHelper,
 * and then StatisticsAgent is paused.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.common.event.MenuVersionEvent;
import com.pelbelor.xxxx.aphone.util.AppLifecycleHelper;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.statistics.StatisticsAgent;

import java.util.List;

import de.greenrobot.event.EventBus;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import com.pelbelor.xxxx.aphone.util.Logger;

/**
 * 统计基类，用于{@link AppLifecycleHelper} 的前后台状态切换
 *
 */

public class StatisticsBaseActivity extends LifecycleBaseActivity {

    /**
     * Static, so one value is shared across all these activities. onEnterForeground sends its
     * request only when this flips from false to true, so a resume while it is already true causes
     * no request.
     */
    public static boolean isForeground = false;

    private PowerManager powerManager;

    private String packageName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both values are cached before onEnterForeground runs. onStop calls powerManager without
        // a null check, so it relies on this assignment having happened.
        if (packageName == null)
            packageName = getApplicationContext().getPackageName();
        if (powerManager == null)
            powerManager = (PowerManager) getApplication().getSystemService(Context.POWER_SERVICE);
        // Runs before super.onCreate, so the foreground flag is set and the menu-version request
        // is issued ahead of the base activity's own setup.
        onEnterForeground();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Called again on resume because onStop may have cleared the flag. If the flag is still
        // true, this does nothing.
        onEnterForeground();

        StatisticsAgent.onResume();

    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onStop() {
        // Recomputed on every stop from the process list rather than simply cleared, because
        // another activity of the app may already be in front.
        isForeground = isAppForeground();
        if (!isForeground) {
            Logger.i("StatisticsUtil", "进入后台");
        }

        // A process that is still reported as foreground while the screen is off is treated as
        // backgrounded, so locking the screen counts as leaving the app.
        if (!powerManager.isScreenOn() && isForeground) {
            Logger.i("StatisticsUtil", "锁屏进入后台");
            isForeground = false;
        }

        AppLifecycleHelper appLifecycleHelper = AppLifecycleHelper.getInstance();
        appLifecycleHelper.onAppStopped(isForeground);

        StatisticsAgent.onPause();

        super.onStop();
    }


    /**
     * Sets the flag and logs only on a false-to-true change, which keeps the menu-version request
     * to one per return to the foreground.
     */
    private void onEnterForeground() {
        if (!isForeground) {
            isForeground = true;
            Logger.i("StatisticsUtil", "进入前台");
            refreshMenuVersion();
        }
    }



    /**
     * Sends request 481. On success the data is parsed as a double and truncated, so "12.0" gives
     * 12. An event is posted only when that value is positive and greater than the stored
     * KEY_MENU_VERSION, which defaults to -1, so any positive remote version counts as new when
     * nothing is stored yet. Parse errors are caught and printed, and request errors are ignored.
     */
    public void refreshMenuVersion() {
        execute(RequestFactory.createRequest(481), new RequestCallback() {

            @Override
            public void onRequestSuccess(Request request, Response result) {
                if (result.isSuccess()) {
                    switch (request.getRequestId()) {
                        case 481:
                            String responseStr = result.getData().toString();
                            if (!TextUtils.isEmpty(responseStr)) {
                                try {
                                    int remoteMenuVersion = (int) Double.parseDouble(responseStr);
                                    int localMenuVersion = PreferenceKeys.getInt(getApplicationContext(),
                                            "KEY_MENU_VERSION", -1);
                                    if (remoteMenuVersion > 0 && remoteMenuVersion > localMenuVersion) {
                                        EventBus.getDefault().post(new MenuVersionEvent(remoteMenuVersion));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            break;
                    }

                }

            }

            @Override
            public void onRequestError(Request request, String errorMsg) {

            }
        });
    }

    /**
     * Returns true only when a running process has exactly this package's name and
     * IMPORTANCE_FOREGROUND. A null list or no match gives false.
     */
    private boolean isAppForeground() {
        ActivityManager m = (ActivityManager) getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningTaskInfos = m
                .getRunningAppProcesses();
        if (runningTaskInfos != null) {
            for (ActivityManager.RunningAppProcessInfo runningTaskInfo : runningTaskInfos) {
                if ((runningTaskInfo.processName.equals(packageName))
                        && runningTaskInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return true;
                }
            }

            return false;
        }
        return false;
    }

}
