/*
 * Holds one Volley RequestQueue for the app. init must run before getInstance, which returns null
 * until then, and each init call replaces the instance. The queue is created on the first
 * addToQueue, from the application context.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyQueueManager {

    private static VolleyQueueManager instance;
    private Context appContext;
    private RequestQueue requestQueue;

    private VolleyQueueManager(Context context) {
        appContext = context;
    }

    public static VolleyQueueManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new VolleyQueueManager(context);
    }

    private RequestQueue getQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public void addToQueue(Request request) {
        getQueue().add(request);
    }


}
