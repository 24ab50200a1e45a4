package com.pelbelor.xxxx.aphone.config;

/**
 * The program's keys for the share and sign-in services. The maker's keys are not part of this
 * source; these placeholders stand where they go, as elsewhere in the program.
 */
public class ThirdPartyKeys {
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_KEY = "YOUR_QQ_APP_KEY";
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    public static final String THIRD_PARTY_SECRET = "YOUR_THIRD_PARTY_SECRET";
}
