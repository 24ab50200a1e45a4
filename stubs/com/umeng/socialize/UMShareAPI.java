// Stand-in for Umeng share (com.umeng.socialize), a share / third-party sign-in service that can't be had here: no platform client (WeChat, QQ, DingTalk …) can be reached, so none counts as installed and
// a sign-in (getPlatformInfo) reports onError, as the SDK does when the client is missing.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.ContextUtil;

public class UMShareAPI {

    /** The action code of a user-info request in UMAuthListener callbacks. */
    public static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;
    private UMShareConfig shareConfig;

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        if (context != null) {
            ContextUtil.setContext(context);
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
        this.shareConfig = config;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public boolean isInstall(Context context, SHARE_MEDIA platform) {
        return false;
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener != null) {
            listener.onStart(platform);
            listener.onError(platform, ACTION_GET_PROFILE, new IllegalStateException(platform + " client is not installed"));
        }
    }

    public void release() {
    }
}
