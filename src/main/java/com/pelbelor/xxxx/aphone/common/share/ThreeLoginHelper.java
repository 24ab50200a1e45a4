/*
 * Signs a user in with a third-party account and hands the result to a LoginCallback as a
 * ThreeLoginEntity. login asks UMShareAPI for the platform's user info and hides the screen's
 * loading dialog when auth starts. On completion it copies ids, tokens, expiry and profile fields
 * from the returned map, then reports success, error or cancel. The app ids given to the
 * four-argument constructor become the entity's app_id for QQ and WEIXIN. release frees the
 * UMShareAPI for the screen and drops the callback, so later results are ignored.
 */
package com.pelbelor.xxxx.aphone.common.share;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.xxxx.aphone.common.entity.ThreeLoginEntity;

import java.util.Map;
import java.util.Set;

import zhl.common.base.BaseActivity;
import com.pelbelor.xxxx.aphone.util.Logger;

public class ThreeLoginHelper {

    private Activity activity;
    private LoginCallback listener;

    private String qqAppId;
    private String weixinAppId;

    /**
     * Leaves both app ids null, so entities from login carry a null app_id.
     */
    public ThreeLoginHelper(Activity activity, LoginCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public ThreeLoginHelper(Activity activity, LoginCallback listener, String qqAppId, String weixinAppId) {
        this.activity = activity;
        this.listener = listener;
        this.qqAppId = qqAppId;
        this.weixinAppId = weixinAppId;
    }

    /**
     * 获取第三方平台的用户信息并回调登录结果
     *
     * @param platform
     */
    public void login(final SHARE_MEDIA platform) {
        // activity must be a BaseActivity, since onStart casts it to hide the loading dialog.
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Logger.log("ThreeLoginHelp onStart：" + "  授权开始回调");
                ((BaseActivity) activity).hideLoadingDialog();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Logger.log("ThreeLoginHelp onComplete：" + "  完成   ");
                logMap(data);
                ThreeLoginEntity entity = new ThreeLoginEntity();
                // Only QQ and WEIXIN set openid and app_id, QQ reading uid and WEIXIN openid;
                // other platforms such as QZONE leave both null.
                switch (platform) {
                    case QQ:
                        entity.openid = data.get("uid");
                        entity.app_id = qqAppId;
                        break;
                    case WEIXIN:
                        entity.openid = data.get("openid");
                        entity.app_id = weixinAppId;
                        break;
                }
                // unionid is stored as uid for every platform.
                entity.uid = data.get("unionid");

                entity.accesstoken = data.get("accessToken");
                entity.refreshtoken = data.get("refreshToken");
                // expiration must arrive as a decimal string, since Long.valueOf parses it;
                // otherwise the login is reported as an error.
                try {
                    // A missing key also ends in the catch, since Long.valueOf(null) throws
                    // NumberFormatException; e.g. "7200" gives 7200.
                    entity.expiration = Long.valueOf(data.get("expiration"));
                } catch (NumberFormatException e) {
                    if (listener != null)
                        listener.onLoginError();
                    return;
                }

                entity.name = data.get("name");
                entity.city = data.get("city");
                entity.name = data.get("name");
                entity.province = data.get("province");
                entity.country = data.get("country");
                // A null gender becomes "" because switching on a null String throws
                // NullPointerException.
                switch (data.get("gender") != null ? data.get("gender") : "") {
                    case "男":
                        entity.sex = 1;
                        break;
                    case "女":
                        entity.sex = 2;
                        break;
                    default:
                        entity.sex = 0;
                        break;
                }
                entity.iconurl = data.get("iconurl");
                if (listener != null)
                    listener.onLoginSuccess(platform, entity);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Logger.log("ThreeLoginHelp onError：" + "  错误码：" + action);
                if (listener != null)
                    listener.onLoginError();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Logger.log("ThreeLoginHelp onCancel");
                if (listener != null)
                    listener.onLoginCancel();
            }
        });
    }

    /**
     * E.g. accessToken and refreshToken are logged as ***, while name is logged with its value.
     */
    private void logMap(Map<String, String> data) {
        Set<String> keys = data.keySet();
        for (String key : keys) {
            // 令牌类的值不写入日志
            String value = key != null && key.toLowerCase().contains("token") ? "***" : data.get(key);
            Logger.log(key + ":  " + value);
        }
    }

    public void release() {
        // Frees the UMShareAPI tied to this activity; with the listener null, results still
        // pending report nothing.
        UMShareAPI.get(activity).release();
        if (listener != null)
            listener = null;
    }

    /**
     * onLoginSuccess comes only after expiration parses; a bad or missing expiration gives
     * onLoginError instead.
     */
    public interface LoginCallback {
        void onLoginSuccess(SHARE_MEDIA platform, ThreeLoginEntity entity);

        void onLoginError();

        void onLoginCancel();
    }
}
