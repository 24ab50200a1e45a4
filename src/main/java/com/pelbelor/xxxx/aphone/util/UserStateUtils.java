package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeShieldManager;

/**
 * What changes in the program when a user has signed in: the signed-in flag the eye-shield
 * reminders wait for, the analytics user and the reminders themselves.
 */
public class UserStateUtils {

    public static final String KEY_APP_IS_LOGIN = "KEY_APP_IS_LOGIN";

    public static void onLogin() {
        Context context = OwnApplicationLike.getOauthApplicationContext();
        if (context != null) {
            PreferenceKeys.putBoolean(context, KEY_APP_IS_LOGIN, true);
        }
        SensorsEventTracker.bindLoginId(String.valueOf(OwnApplicationLike.getUserId()));
        EyeShieldManager.getInstance().refresh();
    }
}
