/*
 * Application entry class that names OwnApplicationLike as its delegate and the Tinker loader
 * class in the OauthApplication constructor.
 */
package com.pelbelor.xxxx.aphone;

import zhl.common.oauth.OauthApplication;

/**
 * 自定义application的类
 */
public class OwnApplication extends OauthApplication {
    public OwnApplication() {
        super(7, "com.pelbelor.xxxx.aphone.OwnApplicationLike", "com.tencent.tinker.loader.TinkerLoader", false);
    }
}
