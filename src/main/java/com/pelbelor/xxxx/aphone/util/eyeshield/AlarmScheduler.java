package com.pelbelor.xxxx.aphone.util.eyeshield;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * The eye-shield alarms: the reminder 15 minutes after the use began and again at 30.
 * startTime is when the current stretch of use began (0 while none runs).
 */
public class AlarmScheduler {

    public static final long REMIND_FIRST_MS = 15 * 60 * 1000L;
    public static final long REMIND_SECOND_MS = 30 * 60 * 1000L;

    public static long startTime = 0;
    /** The 30-minute reminder is up; the alarm stays off until the user looks away (startSeeFar). */
    public static boolean isEye30Active = false;

    private static PendingIntent pendingIntent(Context context, int requestCode, Class<?> receiver) {
        Intent intent = new Intent(context, receiver);
        return PendingIntent.getBroadcast(context, requestCode, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /** Starts the stretch of use (when none runs) and sets the alarm for the next reminder. */
    public static void scheduleAlarm(Context context, int requestCode, Class<?> receiver) {
        if (context == null) {
            return;
        }
        if (startTime == 0) {
            startTime = System.currentTimeMillis();
        }
        long elapsed = System.currentTimeMillis() - startTime;
        long next = elapsed < REMIND_FIRST_MS ? startTime + REMIND_FIRST_MS : startTime + REMIND_SECOND_MS;
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            manager.set(AlarmManager.RTC_WAKEUP, next, pendingIntent(context, requestCode, receiver));
        }
    }

    /** Sets the alarm anew for the next mark of the running stretch. */
    public static void rescheduleAlarm(Context context, int requestCode, Class<?> receiver) {
        cancelAlarm(context, receiver);
        scheduleAlarm(context, requestCode, receiver);
    }

    public static void cancelAlarm(Context context, Class<?> receiver) {
        if (context == null) {
            return;
        }
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (manager != null) {
            manager.cancel(pendingIntent(context, 0, receiver));
        }
    }

    /** The user looked into the distance: a new stretch of use begins now. */
    public static void startSeeFar(Context context, Activity activity) {
        startTime = 0;
        isEye30Active = false;
        rescheduleAlarm(context, 0, EyeShieldAlarmReceiver.class);
    }

    /** Stops the reminders and ends the stretch of use. */
    public static void stop(Context context) {
        cancelAlarm(context, EyeShieldAlarmReceiver.class);
        startTime = 0;
        isEye30Active = false;
    }
}
