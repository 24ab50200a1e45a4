// Stand-in for the JPush SDK (cn.jpush.android), a push service that can't be reached here: it records whether push was started or stopped and the alias asked for; with no push server no
// alias is confirmed and no message arrives.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    private static boolean stopped = true;
    private static String alias;

    private JPushInterface() {
    }

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        stopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return stopped;
    }

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
    }

    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
        Log.d("JPush", "notification opened " + msgId + " " + romType);
    }
}
