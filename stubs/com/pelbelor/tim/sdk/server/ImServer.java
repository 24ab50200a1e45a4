package com.pelbelor.tim.sdk.server;

/**
 * Stand-in for the IM server the live rooms talk to (the real one can't be had). It accepts every
 * login with an account, every group join and every message at once, and never delivers
 * messages from other users.
 */
public class ImServer {

    /** Result code of a request the server accepted. */
    public static final int OK = 0;
    /** Result code of a login without an account. */
    public static final int NO_ACCOUNT = 70001;

    public interface Callback {
        void onResult(boolean success, int code);
    }

    public static void login(int appId, String account, String signature, Callback callback) {
        boolean accepted = account != null && account.length() > 0;
        callback.onResult(accepted, accepted ? OK : NO_ACCOUNT);
    }

    public static void logout(String account) {
    }

    public static void joinGroup(String account, String groupId, Callback callback) {
        callback.onResult(true, OK);
    }

    public static void quitGroup(String account, String groupId) {
    }

    public static void send(String account, String nickName, String peer, boolean toGroup, String text, Callback callback) {
        callback.onResult(true, OK);
    }
}
