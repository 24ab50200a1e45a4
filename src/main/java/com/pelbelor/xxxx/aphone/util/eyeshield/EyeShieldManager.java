package com.pelbelor.xxxx.aphone.util.eyeshield;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The eye shield: the reminders to rest the eyes (on while the setting "KEY_IS_OPEN_EYE_SHIELD"
 * is, default on) and the warm filter laid over the screens. It follows the program's activities
 * to know the one in front and whether the program is in the background.
 */
public class EyeShieldManager {

    public static final String KEY_ENABLED = "KEY_IS_OPEN_EYE_SHIELD";
    public static final String KEY_APP_TO_FRONT = "KEY_APP_TO_FRONT";
    /** The warm, translucent colour of the filter. */
    private static final int FILTER_COLOR = Color.argb(0x30, 0xFF, 0xA0, 0x00);

    /** The floating eye icon, where a screen shows one. */
    public interface EyeIcon {
        void setIcon(int resId);
    }

    private static EyeShieldManager instance;
    private static int startedActivities = 0;

    public Context context;
    public EyeIcon eyeIcon;
    private FragmentActivity currentActivity;
    private boolean eyeShieldOn = false;

    public static synchronized EyeShieldManager getInstance() {
        if (instance == null) {
            instance = new EyeShieldManager();
        }
        return instance;
    }

    /** True while none of the program's activities is started. */
    public static boolean isBackground() {
        return startedActivities <= 0;
    }

    /** Starts the reminders from the home screen when the setting is on. */
    public void init(Activity activity) {
        context = activity.getApplicationContext();
        if (activity instanceof FragmentActivity) {
            currentActivity = (FragmentActivity) activity;
        }
        refresh();
    }

    /** Applies the setting: the reminders run while it is on. */
    public void refresh() {
        if (context == null) {
            return;
        }
        if (isEnabled()) {
            context.startService(new Intent(context, EyeShieldAlarmService.class));
        } else {
            AlarmScheduler.stop(context);
        }
    }

    public boolean isEnabled() {
        return context != null && PreferenceUtil.get(context, KEY_ENABLED, true);
    }

    public void setEnabled(boolean enabled) {
        if (context == null) {
            return;
        }
        PreferenceUtil.putBoolean(context, KEY_ENABLED, enabled);
        refresh();
    }

    public boolean isEyeShieldOn() {
        return eyeShieldOn;
    }

    /** Lays the filter over the screen in front (and each one that comes to the front), or takes it off. */
    public void setEyeShieldOn(boolean on) {
        eyeShieldOn = on;
        applyFilter(currentActivity);
    }

    public FragmentActivity getCurrentActivity() {
        return currentActivity;
    }

    /** Stops the reminders and takes the filter off. */
    public void release() {
        if (context != null) {
            AlarmScheduler.stop(context);
        }
        eyeShieldOn = false;
        applyFilter(currentActivity);
        eyeIcon = null;
    }

    private void applyFilter(Activity activity) {
        if (activity == null) {
            return;
        }
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View filter = decor.findViewWithTag(EyeShieldManager.class);
        if (eyeShieldOn && filter == null) {
            filter = new View(activity);
            filter.setTag(EyeShieldManager.class);
            filter.setBackgroundColor(FILTER_COLOR);
            filter.setClickable(false);
            decor.addView(filter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else if (!eyeShieldOn && filter != null) {
            decor.removeView(filter);
        }
    }

    /** The callbacks that follow the program's activities; app is the program. */
    public Application.ActivityLifecycleCallbacks createActivityLifecycleCallbacks(Object app) {
        if (app instanceof Context) {
            context = ((Context) app).getApplicationContext();
        }
        return new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                if (context == null) {
                    context = activity.getApplicationContext();
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivities == 0 && context != null) {
                    PreferenceUtil.putLong(context, KEY_APP_TO_FRONT, System.currentTimeMillis());
                }
                startedActivities++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (activity instanceof FragmentActivity) {
                    currentActivity = (FragmentActivity) activity;
                }
                applyFilter(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivities--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (activity == currentActivity) {
                    currentActivity = null;
                }
            }
        };
    }
}
