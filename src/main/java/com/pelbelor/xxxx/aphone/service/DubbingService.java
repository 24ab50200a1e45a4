package com.pelbelor.xxxx.aphone.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Makes the user's dubbed video in the background (see {@link DubbingBinder}). The dubbing screen
 * binds and starts it, and stops it when it closes.
 */
public class DubbingService extends Service {

    private DubbingBinder binder;

    @Override
    public void onCreate() {
        super.onCreate();
        binder = new DubbingBinder();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        binder.shutdown();
        super.onDestroy();
    }
}
