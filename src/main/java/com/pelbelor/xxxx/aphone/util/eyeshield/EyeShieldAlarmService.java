/*
 * Background IntentService that, on its worker thread, only schedules the eye-shield alarm for
 * EyeShieldAlarmReceiver with 0, ignoring the contents of the incoming intent.
 */
package com.pelbelor.xxxx.aphone.util.eyeshield;

import android.app.IntentService;
import android.content.Intent;

public class EyeShieldAlarmService extends IntentService {

    public EyeShieldAlarmService() {
        super("EyeShieldAlarmService");
    }

    @Override protected void onHandleIntent(Intent intent) {
        AlarmScheduler.scheduleAlarm(this, 0, EyeShieldAlarmReceiver.class);
    }

    @Override public void onDestroy() {
        super.onDestroy();
    }
}
