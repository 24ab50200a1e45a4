package com.pelbelor.xxxx.aphone.helper;

import com.pelbelor.xxxx.aphone.config.UserSessionSync;

/**
 * Reloads the signed-in user's profile and membership (see UserSessionSync).
 */
public class SessionHelper {

    public static void refresh() {
        UserSessionSync.refreshUserSession();
    }
}
