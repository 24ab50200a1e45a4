/*
 * Adds an optional duration record to the base activity and forwards resume, pause and destroy to
 * it. Subclasses assign lifecycleListener. Each callback runs the superclass first and skips the
 * record while it is null.
 */
package com.pelbelor.xxxx.aphone.common.activity;

import com.pelbelor.xxxx.aphone.util.DurationTracker;

import zhl.common.base.BaseActivity;

/**
 * 基于{@link BaseActivity}，拓展了生命周期监听功能
 *
 */

public class LifecycleBaseActivity extends BaseActivity {

    protected DurationTracker.DurationRecord lifecycleListener;

    @Override
    protected void onResume() {
        super.onResume();

        if (lifecycleListener != null) {
            lifecycleListener.resume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (lifecycleListener != null) {
            lifecycleListener.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (lifecycleListener != null) {
            lifecycleListener.finish();
        }
    }
}
