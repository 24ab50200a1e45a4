package com.pelbelor.xxxx.aphone.common.base;

import android.content.Context;
import android.os.Bundle;

import zhl.common.base.BaseActivity;

/**
 * Base of the screens of the photo and note part: a BaseActivity that also keeps the
 * application context for work that outlives the screen.
 */
public class QKBaseActivity extends BaseActivity {

    protected Context appContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        appContext = getApplicationContext();
        super.onCreate(savedInstanceState);
    }
}
