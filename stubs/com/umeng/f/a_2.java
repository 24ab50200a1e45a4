// Stand-in for the Umeng analytics event call under its scrambled name (com.umeng.f.a_2): a(context,
// eventId, key, value, …) records an event with its attributes. No analytics service can be reached
// here, so the event is only written to the log.
package com.umeng.f;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class a_2 {

    public static void a(Context context, String eventId, String... keysAndValues) {
        Log.d("UmengAnalytics", eventId + " " + Arrays.toString(keysAndValues));
    }
}
