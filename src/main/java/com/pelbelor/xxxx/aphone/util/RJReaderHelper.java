package com.pelbelor.xxxx.aphone.util;

import android.app.Application;
import android.content.Context;

import com.pelbelor.xxxx.aphone.english.activity.study.ReadBookActivity;

import zhl.common.base.BaseActivity;

/**
 * The textbook reader of the People's Education Press edition. Its outside reader can't be had
 * here, so the book opens in the program's own reader; the reader's sign-in (the user it was
 * opened for) and its cache are the program's to clear.
 */
public class RJReaderHelper {

    private static Application application;

    private BaseActivity activity;

    public static void init(Application app) {
        application = app;
    }

    public RJReaderHelper(BaseActivity activity) {
        this.activity = activity;
    }

    public void openReader() {
        if (activity == null) {
            return;
        }
        PreferenceKeys.putLong(activity, PreferenceKeys.KEY_RJ_USER_ID, com.pelbelor.xxxx.aphone.OwnApplicationLike.getUserId());
        ReadBookActivity.start(activity);
    }

    /** Signs the reader out; true when the program may sign out too. */
    public boolean logout() {
        Context context = activity != null ? activity : application;
        if (context != null) {
            PreferenceKeys.remove(context, PreferenceKeys.KEY_RJ_USER_ID);
        }
        return true;
    }

    public void clearCache() {
        FileOps.deletePath(CommonUtils.getExternalStoragePath() + "/zhljjyy/rjreader/");
    }

    public void release() {
        activity = null;
    }
}
