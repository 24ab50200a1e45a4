// Stand-in for the Baidu push SDK (com.baidu.android.pushservice), a push service that can't be reached
// here: it records whether push is working and the tags asked for; with no push server nothing is bound
// and no message arrives.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {

    private static boolean working;
    private static final Set<String> tags = new LinkedHashSet<>();

    private PushManager() {
    }

    public static void startWork(Context context, int loginType, String apiKey) {
        working = true;
    }

    public static void stopWork(Context context) {
        working = false;
    }

    public static void resumeWork(Context context) {
        working = true;
    }

    public static boolean isPushEnabled(Context context) {
        return working;
    }

    public static void setTags(Context context, List<String> newTags) {
        tags.addAll(newTags);
    }

    public static void delTags(Context context, List<String> oldTags) {
        tags.removeAll(oldTags);
    }
}
