package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.android.volley.n;
import com.android.volley.p;
import com.android.volley.toolbox.u;

public class VolleyQueueManager {

    private static VolleyQueueManager instance;
    private Context appContext;
    private p requestQueue;

    private VolleyQueueManager(Context context) {
        appContext = context;
    }

    /**
     * Returns null until init() has run. Calling init() again replaces the instance and its queue.
     */
    public static VolleyQueueManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new VolleyQueueManager(context);
    }

    private p getQueue() {
        if (requestQueue == null) {
            // Created on first use, from the application context of the context given to init().
            requestQueue = u.a(appContext.getApplicationContext());
        }
        return requestQueue;
    }

    public void addToQueue(n request) {
        getQueue().a(request);
    }


}
