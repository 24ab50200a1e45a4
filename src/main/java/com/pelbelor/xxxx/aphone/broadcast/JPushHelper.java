/*
 * Wraps JPush startup and alias refresh; the two reset methods zero TagAliasHelper's shared retry
 * counter first, so each new set or delete gets the full retry budget.
 */
package com.pelbelor.xxxx.aphone.broadcast;

import cn.jpush.android.api.JPushInterface;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;

public class JPushHelper {

    public static void initJPush(boolean isDebug) {
        JPushInterface.setDebugMode(isDebug);
        JPushInterface.init(OwnApplicationLike.getOauthApplicationContext());
    }

    public static void resetRetryAndSetAlias(){
        TagAliasHelper.getInstance().retryCount = 0;
        TagAliasHelper.getInstance().setUserAlias();
    }

    public static void resetRetryAndDeleteAlias(){
        TagAliasHelper.getInstance().retryCount = 0;
        TagAliasHelper.getInstance().deleteUserAlias();
    }
}
