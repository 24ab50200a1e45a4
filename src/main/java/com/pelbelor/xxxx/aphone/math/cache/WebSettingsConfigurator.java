package com.pelbelor.xxxx.aphone.math.cache;

import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;

import zhl.common.request.UserAgentUtil;

/**
 * The settings the maths web pages need: scripts and their storage, the app's user agent, and
 * pages fitted to the screen width.
 */
public class WebSettingsConfigurator {

    private Context context;
    private WebSettings settings;

    public WebSettingsConfigurator(Context context, WebSettings settings) {
        this.context = context;
        this.settings = settings;
    }

    public void configure() {
        settings.setUserAgentString(UserAgentUtil.getUserAgent(context));
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
    }
}
