package zhl.common.share;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Signs the user in on a social platform (QQ or WeChat) and hands the user's platform info to the
 * callback.
 */
public class SocialLoginHelper {

    private Activity activity;
    private Callback callback;
    private final String qqAppId;
    private final String weixinAppId;

    public SocialLoginHelper(Activity activity, Callback callback, String qqAppId, String weixinAppId) {
        this.activity = activity;
        this.callback = callback;
        this.qqAppId = qqAppId;
        this.weixinAppId = weixinAppId;
    }

    public void login(SHARE_MEDIA platform) {
        if (activity == null) {
            return;
        }
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                if (callback == null) {
                    return;
                }
                SocialUserInfo info = new SocialUserInfo();
                if (data != null) {
                    // QQ reports the open id as "uid", WeChat as "openid".
                    info.openId = data.containsKey("openid") ? data.get("openid") : data.get("uid");
                    info.accessToken = data.get("accessToken");
                }
                info.appId = media == SHARE_MEDIA.QQ ? qqAppId : weixinAppId;
                // The same, under the names the program's bind screen reads.
                info.openid = info.openId;
                info.accesstoken = info.accessToken;
                info.app_id = info.appId;
                if (data != null) {
                    info.uid = data.get("uid");
                    info.name = data.get("name");
                    info.iconurl = data.get("iconurl");
                }
                callback.onThirdPartyAuth(media, info);
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                if (callback != null) {
                    callback.onAuthError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                if (callback != null) {
                    callback.onAuthCancel();
                }
            }
        });
    }

    /** Drops the screen and its callback. */
    public void release() {
        activity = null;
        callback = null;
    }

    public interface Callback {
        void onThirdPartyAuth(SHARE_MEDIA platform, SocialUserInfo info);

        void onAuthError();

        void onAuthCancel();
    }
}
