package com.pelbelor.xxxx.aphone.entity;

/** Subject whose page last opened a module; learn-status updates go to that page only. */
public class NewSyncModelSingleton {

    private static final NewSyncModelSingleton INSTANCE = new NewSyncModelSingleton();

    public int subject_id;

    private NewSyncModelSingleton() {
    }

    public static NewSyncModelSingleton getInstance() {
        return INSTANCE;
    }
}
