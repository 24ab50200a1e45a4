package com.pelbelor.xxxx.aphone.live.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

/**
 * 直播回放 of a landscape (template 2) live: the same replay screen, held in landscape.
 */
public class LiveVideoLandPlayActivity extends LiveVideoPlayActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
    }
}
