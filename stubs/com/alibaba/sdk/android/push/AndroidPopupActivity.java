// Stand-in for the Alibaba cloud push SDK's notification-opening activity (com.alibaba.sdk.android.push),
// a push service that can't be reached here: with no push server no system notice is ever opened, so
// onSysNoticeOpened is never called.
package com.alibaba.sdk.android.push;

import android.app.Activity;

import java.util.Map;

public abstract class AndroidPopupActivity extends Activity {

    protected abstract void onSysNoticeOpened(String title, String summary, Map<String, String> extraMap);
}
