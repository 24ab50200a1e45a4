/*
 * Hosts a single MeFragment in the container of activity_me_test; clicks are only passed to
 * Sensors tracking.
 */
package com.pelbelor.xxxx.aphone.chinese.activity;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.personal.fragment.MeFragment;

import zhl.common.base.BaseActivity;

/**
 * 测试MeFragment的Activity类。
 */
public class MeTestClass extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me_test);

        // Hosts a new MeFragment in R.id.container on first creation only.
        if (savedInstanceState == null) {
            // On recreation the fragment manager restores the existing fragment, so adding again
            // would stack a second MeFragment.
            getSupportFragmentManager().beginTransaction().
                    add(R.id.container, MeFragment.newInstance()).commit();
        }
    }

    /**
     * Handles no view itself; it only hands the clicked view to Sensors auto-tracking.
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
