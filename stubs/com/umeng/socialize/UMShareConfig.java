// Stand-in for Umeng share (com.umeng.socialize), a share / third-party sign-in service that can't be had here: the share settings.
package com.umeng.socialize;

public class UMShareConfig {

    private int sinaAuthType;
    private boolean needAuthOnGetUserInfo;
    private boolean openShareEditActivity;

    public void setSinaAuthType(int type) {
        sinaAuthType = type;
    }

    public void isNeedAuthOnGetUserInfo(boolean need) {
        needAuthOnGetUserInfo = need;
    }

    public void isOpenShareEditActivity(boolean open) {
        openShareEditActivity = open;
    }
}
