/*
 * Handles the eye-shield alarm broadcast. It always switches the eye icon, when one exists, to the
 * tired drawable. It goes further only when the app is in the foreground, the login flag is set,
 * and the app came to the front at least 2 s ago. It then decides whether the time since
 * AlarmScheduler.startTime is nearer 15 or 30 minutes and posts the matching ContentType on
 * EventBus. When the eye-shield preference is on, the 15-minute case shows EyeProtectDialog and
 * reschedules the alarm. The 30-minute case cancels the alarm, sets isEye30Active and shows
 * EyeProtect30Dialog.
 */
package com.pelbelor.xxxx.aphone.util.eyeshield;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.model.ContentType;

import de.greenrobot.event.EventBus;

public class EyeShieldAlarmReceiver extends BroadcastReceiver {
    /**
     * Static fields let a later broadcast reach the dialog shown by an earlier one, so it can
     * close the other kind before showing.
     */
    private static EyeProtect30Dialog dialog30;
    private static EyeProtectDialog dialog;

    @Override public void onReceive(Context context, Intent intent) {
        if (EyeShieldManager.getInstance().eyeIcon != null) {
            EyeShieldManager.getInstance().eyeIcon.setIcon(R.drawable.eye_shield_tired_icon);
        }
        if (!EyeShieldManager.isBackground() && PreferenceUtil.get(EyeShieldManager.getInstance().context, "KEY_APP_IS_LOGIN", false)) {
            long frontTime = PreferenceUtil.get(context, "KEY_APP_TO_FRONT", 0L);
            long backgroundTime = System.currentTimeMillis() - frontTime; //app在前台的时长
            // A front time 1.5 s ago, or the default 0 when nothing was stored, decides this
            // check; below 2000 ms only the icon changes.
            if (backgroundTime >= 2000) {
                long l = System.currentTimeMillis() - AlarmScheduler.startTime;
                // These are the distances from the 15- and 30-minute marks. At 20 min elapsed, 5 <
                // 10 picks the 15 case; at 23 min, 8 > 7 picks the 30 case; an exact tie at 22.5
                // min goes to the 30 case.
                long other1 = l - (long) 15 * 60 * 1000;
                long other2 = l - (long) 30 * 60 * 1000;
                if (Math.abs(other1) < Math.abs(other2)) {
                    EventBus.getDefault().post(new ContentType("type15_30"));
                } else {
                    EventBus.getDefault().post(new ContentType("type30"));
                }
                // The preference defaults to true, and the EventBus event above is posted whether
                // or not this is on.
                if (PreferenceUtil.get(EyeShieldManager.getInstance().context, "KEY_IS_OPEN_EYE_SHIELD", true)) {
                    if (Math.abs(other1) < Math.abs(other2)) {
                        // Closes a still-showing 30-minute dialog so the two dialogs are not on
                        // screen together.
                        if (dialog30 != null && dialog30.getDialog() != null && dialog30.getDialog().isShowing()) {
                            dialog30.dismissAllowingStateLoss();
                        }
                        // An instance that is already added is replaced with a fresh one, while an
                        // instance that was never added is reused.
                        if (dialog == null || dialog.isAdded()) {
                            dialog = EyeProtectDialog.newInstance();
                        }
                        if (EyeShieldManager.getInstance().getCurrentActivity() != null) {
                            // A time-based tag gives each show a distinct tag.
                            dialog.show(EyeShieldManager.getInstance().getCurrentActivity().getSupportFragmentManager(), String.valueOf(System
                                .currentTimeMillis()));
                        }
                        // Rescheduling runs whether or not an activity was available to show the
                        // dialog.
                        AlarmScheduler.rescheduleAlarm(EyeShieldManager.getInstance().context, 0, EyeShieldAlarmReceiver.class);
                    } else {
                        // Cancelling here means this receiver gets no further alarms until the
                        // alarm is scheduled again elsewhere.
                        AlarmScheduler.cancelAlarm(EyeShieldManager.getInstance().context, EyeShieldAlarmReceiver.class);
                        AlarmScheduler.isEye30Active = true;
                        if (dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()) {
                            dialog.dismissAllowingStateLoss();
                        }
                        if (dialog30 == null || dialog30.isAdded()) {
                            dialog30 = EyeProtect30Dialog.newInstance();
                        }
                        if (EyeShieldManager.getInstance().getCurrentActivity() != null) {
                            dialog30.show(EyeShieldManager.getInstance().getCurrentActivity().getSupportFragmentManager(), "eye30");
                        }
                    }
                }
            }
        }
    }
}
