package com.pelbelor.xxxx.aphone.data;

import com.pelbelor.xxxx.aphone.config.UserSessionSync;

/**
 * Reloads the signed-in user's data (profile, books, membership) from the server.
 */
public class AppDataHelper {

    public static void refresh() {
        UserSessionSync.refreshUserSession();
    }

    /** The user's books come with the profile. */
    public static void refreshUserBooks() {
        UserSessionSync.refreshUserSession();
    }
}
