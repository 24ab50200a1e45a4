/*
 * Holds the current user's tokens, session id and name in a lazily created, process-wide singleton
 * whose fields anyone can change.
 */
package com.pelbelor.xxxx.aphone.util.session;

public class UserSessionCache {
    public String accessToken;
    public String refreshToken;
    public String sessionId;
    public String userName;

    private static volatile UserSessionCache instance;

    private UserSessionCache() {
    }

    public static UserSessionCache getInstance() {
        // The volatile field plus the synchronized second check mean concurrent first callers
        // still share one instance.
        if (instance == null) {
            synchronized (UserSessionCache.class) {
                if (instance == null) {
                    instance = new UserSessionCache();
                }
            }
        }

        return instance;
    }

    /**
     * After release, the next getInstance() call builds a fresh instance with all fields null.
     */
    public static void release() {
        if (instance != null) {
            instance = null;
        }
    }
}
