/*
 * Holds constant permission name strings used to configure third-party push services; the outer
 * class has no members of its own and only nests PushPermissions, whose fields are fixed and never
 * change at runtime.
 */
package com.pelbelor.xxxx.aphone;

/**
 * 用于配置第三方推送权限<br/>
 * <li>permission 权限
 */
public final class PushConfig {


    public static final class PushPermissions {

        /** 小米推送专用权限 */
        public static final String miPushReceive = "com.pelbelor.jjyy.aphone.permission.MIPUSH_RECEIVE";

        /** 极光推送专用权限 */
        public static final String jpushMessage = "com.pelbelor.jjyy.aphone.permission.JPUSH_MESSAGE";

        /** C2D 推送消息权限 */
        public static final String c2dMessage = "com.pelbelor.jjyy.aphone.permission.C2D_MESSAGE";

        /** 百度推送专用权限 */
        public static final String baiduPushInfoWrite = "baidu.push.permission.WRITE_PUSHINFOPROVIDER.com.zhl.jjyy.aphone";
    }

}
