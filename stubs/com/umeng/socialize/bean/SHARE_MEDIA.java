// Stand-in for Umeng share (com.umeng.socialize), a share / third-party sign-in service that can't be had here: the platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, DINGTALK, SINA
}
