/*
 * Controls Baidu push through PushManager and keeps a per-user on/off flag in preferences:
 * startPush runs only when the flag is set, while stopPush and resumePush write it before calling
 * PushManager.
 */
package com.pelbelor.xxxx.aphone.broadcast;

import com.baidu.android.pushservice.PushManager;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import java.util.ArrayList;
import java.util.List;

import zhl.common.utils.CommonUtils;

public class PushHelper {

    /**
     * Lookup name passed to CommonUtils.getMetaValue to fetch the key given to startWork, not the
     * key itself.
     */
    public static final String APP_KEY = "BAIDU_APPKEY";

    /**
     * 开启百度云服务
     */
    public static void startPush() {
        // readPushState defaults to true, so a user who never stopped push still gets it started.
        if (readPushState())
            PushManager.startWork(OwnApplicationLike.getOauthApplicationContext(), 0,
                    CommonUtils.getMetaValue(OwnApplicationLike.getOauthApplicationContext(), APP_KEY));
    }

    /**
     * 设置某个标签
     */
    public static void setTag(String tag) {
        // PushManager takes a list, so the one tag is wrapped in one.
        List<String> tags = new ArrayList<>();
        tags.add(tag);
        PushManager.setTags(OwnApplicationLike.getOauthApplicationContext(), tags);
    }

    /**
     * 删除某个标签
     */
    public static void deleteTag(String tag) {
        List<String> tags = new ArrayList<>();
        tags.add(tag);
        PushManager.delTags(OwnApplicationLike.getOauthApplicationContext(), tags);
    }

    /**
     * 暂停推送服务
     */
    public static void stopPush() {
        savePushState(false);
        PushManager.stopWork(OwnApplicationLike.getOauthApplicationContext());
    }

    /**
     * 恢复推送服务
     */
    public static void resumePush() {
        savePushState(true);
        PushManager.resumeWork(OwnApplicationLike.getOauthApplicationContext());
    }

    public static boolean isPushEnabled() {
        return PushManager.isPushEnabled(OwnApplicationLike.getOauthApplicationContext());
    }

    /**
     * The key is prefixed with the current user id, e.g. user 42 uses "42_KEY_PUSH_STATE", so each
     * account on the device keeps its own flag.
     */
    public static void savePushState(boolean enablePush) {
        PreferenceKeys.putBoolean(OwnApplicationLike.getOauthApplicationContext(),
                OwnApplicationLike.getUserId() + "_KEY_PUSH_STATE", enablePush);
    }

    public static boolean readPushState() {
        return PreferenceKeys.getBoolean(OwnApplicationLike.getOauthApplicationContext(),
                OwnApplicationLike.getUserId() + "_KEY_PUSH_STATE", true);
    }
}
