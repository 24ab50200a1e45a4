/*
 * A single static helper that makes a FrameLayout close a bottom dialog when tapped, and reports
 * that click to Sensors Data analytics.
 */
package com.pelbelor.xxxx.aphone.common.dialog;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.FrameLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DialogClickBinder {

    @SuppressLint("ClickableViewAccessibility")
    public static void bindDismissOnClick(FrameLayout root, final BaseBottomDialogFragment fragment) {
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // dismissAllowingStateLoss does not throw once the host's state is saved. The
                // click is tracked after the dismiss.
                fragment.dismissAllowingStateLoss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

}
