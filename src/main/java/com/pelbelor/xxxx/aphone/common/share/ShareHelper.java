/*
 * Builds UMeng share panels and one-tap shares from SocializeShareEntity records, and signs users
 * in with a QQ or WeChat account. Panel paths turn entities into ShareContent through
 * buildShareContent, which picks either a bare image or a web link whose thumbnail comes from
 * buildImage. They then set the platforms and callback on a ShareAction and open it, while
 * shareEntityToPlatform sends a web link straight to one platform. The config_type codes 1 to 5
 * map to QQ, QZONE, WEIXIN, WEIXIN_CIRCLE and DINGTALK in toPlatform, both toPlatformArray
 * overloads and fillContentList. An instance holds the screen and listener for login, and release
 * clears them.
 */
package com.pelbelor.xxxx.aphone.common.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;

import java.util.ArrayList;
import java.util.List;

import zhl.common.share.ShareInfo;

import zhl.common.utils.CommonUtils;

/**
 * 这里集中处理分享信息
 */
public class ShareHelper {

    /**
     * Panel platforms used unless a list or code array chooses them; shareListToPlatforms and
     * shareEntityToPlatforms set their own display list instead.
     */
    public static final SHARE_MEDIA[] DISPLAY_PLATFORMS = new SHARE_MEDIA[]{
            SHARE_MEDIA.QQ,
            SHARE_MEDIA.QZONE,
            SHARE_MEDIA.WEIXIN,
            SHARE_MEDIA.WEIXIN_CIRCLE,
            SHARE_MEDIA.DINGTALK};

    /**
     * Shared fallback callback built with an empty app secret, so its onStart never records a
     * share and only warns when the client app is missing.
     */
    public static UMShareListener DEFAULT_LISTENER = new ShareResultListener("", "");

    public ShareHelper() {
    }

    public static void setWeixinConfig(String appid, String appSecret) {
        PlatformConfig.setWeixin(appid, appSecret);
    }

    public static void setQQZoneConfig(String appid, String appSecret) {
        PlatformConfig.setQQZone(appid, appSecret);
    }

    public static void initQQ(String appid, String appSecret) {
        setQQZoneConfig(appid, appSecret);
    }

    public static void initWeChat(String appid, String appSecret) {
        setWeixinConfig(appid, appSecret);
    }

    /** The remaining share platform of the panel, DingTalk (setDingConfig). */
    public static void initThirdParty(String appid) {
        setDingConfig(appid);
    }

    /**
     * 设置钉钉的APPID
     *
     * @param appid
     */
    public static void setDingConfig(String appid) {
        PlatformConfig.setDing(appid);
    }

    /**
     * 设置新浪微博的APPID，AppKEY
     *
     * @param appid
     * @param appSecret
     */
    public static void setSinaWeiboConfig(String appid, String appSecret, String callbackurl) {
        PlatformConfig.setSinaWeibo(appid, appSecret, callbackurl);
    }

    /**
     * The list must hold at least one entity and the context must be an Activity, or
     * fillContentList's get(0) or the cast throws.
     */
    public static void shareList(List<SocializeShareEntity> list, Context context) {

        ShareAction shareAction = new ShareAction((Activity) context)
                .setDisplayList(DISPLAY_PLATFORMS)
                .setCallback(DEFAULT_LISTENER);

        fillContentList(list, shareAction, (Activity) context);

        shareAction.open();
    }

    /**
     * 默认显示分享面板
     *
     * @param entity
     * @param context
     */
    public static void shareEntity(SocializeShareEntity entity, Context context) {

        ShareAction shareAction = new ShareAction((Activity) context)
                .setDisplayList(DISPLAY_PLATFORMS)
                .setCallback(DEFAULT_LISTENER);

        // Only one ShareContent is built here, from entity, unlike the per-platform list that
        // fillContentList gives the list overloads.
        shareAction.setContentList(buildShareContent(entity, (Activity) context));

        shareAction.open();
    }


    /**
     * 默认显示分享面板
     *
     * @param entity
     * @param context
     * @param listener
     */
    public static void shareEntity(SocializeShareEntity entity, Context context, UMShareListener listener) {

        // A null listener falls back to DEFAULT_LISTENER, the same as in the other overloads that
        // take one.
        ShareAction shareAction = new ShareAction((Activity) context)
                .setDisplayList(DISPLAY_PLATFORMS)
                .setCallback(listener == null ? DEFAULT_LISTENER : listener);

        shareAction.setContentList(buildShareContent(entity, (Activity) context));

        shareAction.open();
    }

    /**
     * Shows the share panel; a share is tracked under the content's source id and name (not at
     * all when content is null).
     */
    public static void share(SocializeShareEntity entity, Context context, com.pelbelor.xxxx.aphone.common.share.ShareContent content) {
        shareEntity(entity, context, content);
    }

    /** As share(entity, context, content); the clicked view plays no part. */
    public static void share(SocializeShareEntity entity, Context context, com.pelbelor.xxxx.aphone.common.share.ShareContent content, android.view.View view) {
        share(entity, context, content);
    }

    /**
     * 默认显示分享面板
     *
     * @param entity
     * @param context
     * @param listener
     */
    public static void shareEntityToPlatforms(SocializeShareEntity entity, int[] platformIndexs, Context context, UMShareListener listener) {

        // The display list comes from platformIndexs through toPlatformArray, so {3, 9, 1} shows
        // WEIXIN then QQ and an array of only unknown codes gives an empty display list.
        ShareAction shareAction = new ShareAction((Activity) context)
                .setCallback(listener == null ? DEFAULT_LISTENER : listener);

        shareAction.setContentList(buildShareContent(entity, (Activity) context));

        shareAction.setDisplayList(toPlatformArray(platformIndexs));

        shareAction.open();
    }

    /**
     * 默认显示分享面板
     *
     * @param list
     * @param context
     * @param listener
     */
    public static void shareList(List<SocializeShareEntity> list, Context context, UMShareListener listener) {

        // Same panel as the two-argument shareList, with DISPLAY_PLATFORMS and per-platform
        // content, but with the caller's listener.
        ShareAction shareAction = new ShareAction((Activity) context)
                .setDisplayList(DISPLAY_PLATFORMS)
                .setCallback(listener == null ? DEFAULT_LISTENER : listener);

        fillContentList(list, shareAction, (Activity) context);

        shareAction.open();
    }

    /**
     * 执行分享到渠道
     *
     * @param entity
     * @param platform
     * @param context
     */

    public static void shareEntityToPlatform(SocializeShareEntity entity, SHARE_MEDIA platform, Context context, UMShareListener listener) {

        // No panel is shown; the share fires at once, and the media is always a web link from
        // buildUmMedia, even when the entity has only an image, because buildShareContent is not
        // used here.
        new ShareAction((Activity) context)
                .setPlatform(platform)
                .withMedia(buildUmMedia(context, entity))
                .setCallback(listener == null ? DEFAULT_LISTENER : listener)
                .share();
    }

    /**
     * 分享面板只显示列表中配置的渠道
     *
     * @param list
     * @param context
     */
    public static void shareListToPlatforms(List<SocializeShareEntity> list, Context context, UMShareListener listener) {

        // The same list drives both the per-platform content and the platforms shown.
        ShareAction shareAction = new ShareAction((Activity) context)
                .setCallback(listener);

        fillContentList(list, shareAction, (Activity) context);

        // E.g. entities of config_type 3 and 5 give a panel of WEIXIN and DINGTALK, in list order.
        shareAction.setDisplayList(toPlatformArray(list));

        shareAction.open();
    }

    /**
     * Maps each entity's config_type to its platform, skipping codes outside 1 to 5 and keeping
     * duplicates, so two type-3 entities yield WEIXIN twice.
     */
    private static SHARE_MEDIA[] toPlatformArray(List<SocializeShareEntity> list) {
        List<SHARE_MEDIA> platforms = new ArrayList<>();
        for (SocializeShareEntity entity : list) {
            switch (entity.config_type) {
                case 1:
                    platforms.add(SHARE_MEDIA.QQ);
                    break;
                case 2:
                    platforms.add(SHARE_MEDIA.QZONE);
                    break;
                case 3:
                    platforms.add(SHARE_MEDIA.WEIXIN);
                    break;
                case 4:
                    platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case 5:
                    platforms.add(SHARE_MEDIA.DINGTALK);
                    break;
            }
        }
        // The array is sized to the matches only, so skipped codes leave no null slots.
        SHARE_MEDIA[] platformsArray = new SHARE_MEDIA[platforms.size()];
        for (int i = 0; i < platforms.size(); i++) {
            platformsArray[i] = platforms.get(i);
        }
        return platformsArray;
    }

    /**
     * Same mapping as the list overload but over raw codes; e.g. {4, 0, 2} gives WEIXIN_CIRCLE,
     * QZONE.
     */
    private static SHARE_MEDIA[] toPlatformArray(int[] platformIndexs) {
        List<SHARE_MEDIA> platforms = new ArrayList<>();
        for (int i : platformIndexs) {
            switch (i) {
                case 1:
                    platforms.add(SHARE_MEDIA.QQ);
                    break;
                case 2:
                    platforms.add(SHARE_MEDIA.QZONE);
                    break;
                case 3:
                    platforms.add(SHARE_MEDIA.WEIXIN);
                    break;
                case 4:
                    platforms.add(SHARE_MEDIA.WEIXIN_CIRCLE);
                    break;
                case 5:
                    platforms.add(SHARE_MEDIA.DINGTALK);
                    break;
            }
        }
        SHARE_MEDIA[] platformsArray = new SHARE_MEDIA[platforms.size()];
        for (int i = 0; i < platforms.size(); i++) {
            platformsArray[i] = platforms.get(i);
        }
        return platformsArray;
    }

    /**
     * Unlike toPlatformArray, an unknown code is not dropped but falls back to WEIXIN_CIRCLE, so 0
     * and 7 both return WEIXIN_CIRCLE.
     */
    public static SHARE_MEDIA toPlatform(int configType) {
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        switch (configType) {
            case 1:
                platform = SHARE_MEDIA.QQ;
                break;
            case 2:
                platform = SHARE_MEDIA.QZONE;
                break;
            case 3:
                platform = SHARE_MEDIA.WEIXIN;
                break;
            case 4:
                platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                break;
            case 5:
                platform = SHARE_MEDIA.DINGTALK;
                break;
        }
        return platform;
    }

    /**
     * Gives each platform the content of the entity with its config_type, and the first entity's
     * content to any platform the list leaves out; e.g. [type 3, type 1] gives WEIXIN and QQ their
     * own and WEIXIN_CIRCLE, QZONE and DINGTALK the type-3 entry's.
     */
    private static void fillContentList(List<SocializeShareEntity> list, ShareAction shareAction, Activity activity) {
        // Throws on an empty list, since get(0) needs at least one entity.
        ShareContent defaultShareContent = buildShareContent(list.get(0), activity);
        ShareContent weixinContent = null;
        ShareContent wechatCircleContent = null;
        ShareContent qqContent = null;
        ShareContent qqZoneContent = null;
        ShareContent dingtalkContent = null;
        // A later entity with the same config_type overwrites the content of an earlier one;
        // entities with other codes only count as the default if they come first.
        for (int i = 0; i < list.size(); i++) {

            // 分别填充渠道分享配置
            if (list.get(i).config_type == 4) {
                wechatCircleContent = buildShareContent(list.get(i), activity);
            } else if (list.get(i).config_type == 3) {
                weixinContent = buildShareContent(list.get(i), activity);
            } else if (list.get(i).config_type == 1) {
                qqContent = buildShareContent(list.get(i), activity);
            } else if (list.get(i).config_type == 2) {
                qqZoneContent = buildShareContent(list.get(i), activity);
            } else if (list.get(i).config_type == 5) {
                dingtalkContent = buildShareContent(list.get(i), activity);
            }

        }
        // Always passes five non-null contents, in the order WEIXIN, WEIXIN_CIRCLE, QQ, QZONE,
        // DINGTALK.
        shareAction.setContentList(
                weixinContent == null ? defaultShareContent : weixinContent,
                wechatCircleContent == null ? defaultShareContent : wechatCircleContent,
                qqContent == null ? defaultShareContent : qqContent,
                qqZoneContent == null ? defaultShareContent : qqZoneContent,
                dingtalkContent == null ? defaultShareContent : dingtalkContent);
    }

    /**
     * Every entity gets content here; the image-only branch needs both an empty share_url and a
     * non-empty image_url.
     */
    private static ShareContent buildShareContent(SocializeShareEntity entity, Activity activity) {
        ShareContent content = new ShareContent();
        // 如果不分享链接，分享的媒体只是单一一张图片，没任何说明文字
        if (TextUtils.isEmpty(entity.share_url) && !TextUtils.isEmpty(entity.image_url)) {
            content.mMedia = buildImage(activity, entity);
        } else {
            // Taken when share_url is set, and also when both share_url and image_url are empty.
            content.mMedia = buildUmMedia(activity, entity);
        }
        return content;
    }

    /**
     * Wraps share_url in a UMWeb and hands it title and content.
     */
    private static UMWeb buildUmMedia(Context context, SocializeShareEntity entity) {
        UMWeb umMedia = new UMWeb(entity.share_url);
        umMedia.b(entity.title);
        umMedia.a(entity.content);
        UMImage image = buildImage(context, entity);
        // The thumbnail is set only when buildImage returns an image, so an entity with neither
        // image_url nor drawable shares a link without one.
        if (image != null)
            umMedia.setThumb(image);
        return umMedia;
    }

    /**
     * Tries image_url as a network address, then image_url as comma-separated data, then drawable,
     * and returns null when none applies.
     */
    private static UMImage buildImage(Context context, SocializeShareEntity entity) {
        UMImage image = null;
        if (!CommonUtils.isNull(entity.image_url)) {
            if (entity.image_url.contains("http://") || entity.image_url.contains("https://")) {
                image = new UMImage(context, entity.image_url);
            } else {
                // 非网络地址时按逗号分隔的Base64数据处理，优先取逗号后的部分
                String[] imgs = entity.image_url.split(",");
                // E.g. "a,b,c" uses only "b", a string with no comma is used whole, and a string
                // of only commas splits to zero parts and leaves image null.
                if (imgs.length > 1) {
                    byte[] pic = com.umeng.socialize.net.c.b_2.a(imgs[1]);
                    image = new UMImage(context, pic);
                } else if (imgs.length == 1) {
                    byte[] pic = com.umeng.socialize.net.c.b_2.a(imgs[0]);
                    image = new UMImage(context, pic);
                }
            }
        } else if (!CommonUtils.isNull(entity.drawable)) {
            // drawable is reached only when CommonUtils.isNull reports image_url as absent.
            image = new UMImage(context, entity.drawable);
        }
        return image;
    }

    // ---- the names the screens also use ----

    public static SHARE_MEDIA platformOf(int configType) {
        return toPlatform(configType);
    }

    public static SHARE_MEDIA getPlatform(int configType) {
        return toPlatform(configType);
    }

    /**
     * Each share overload below only forwards its arguments to the matching method above.
     */
    public static void share(SocializeShareEntity entity, Context context, UMShareListener listener) {
        shareEntity(entity, context, listener);
    }

    public static void share(SocializeShareEntity entity, SHARE_MEDIA platform, Context context, UMShareListener listener) {
        shareEntityToPlatform(entity, platform, context, listener);
    }

    public static void share(SocializeShareEntity entity, int[] platformIndexs, Context context, UMShareListener listener) {
        shareEntityToPlatforms(entity, platformIndexs, context, listener);
    }

    /**
     * These four list forms all open the default-platform panel through shareList, not the
     * list-filtered one of shareListToPlatforms.
     */
    public static void share(List<SocializeShareEntity> list, Context context, UMShareListener listener) {
        shareList(list, context, listener);
    }

    public static void shareEntities(List<SocializeShareEntity> list, Context context, UMShareListener listener) {
        shareList(list, context, listener);
    }

    public static void showShareBoard(List<SocializeShareEntity> list, Context context, UMShareListener listener) {
        shareList(list, context, listener);
    }

    public static void shareMultiple(List<SocializeShareEntity> list, Context context, UMShareListener listener) {
        shareList(list, context, listener);
    }

    // ---- signing in with a third-party account ----

    private Activity activity;
    /**
     * Set only by the four-argument constructor; with the no-argument constructor activity stays
     * null, so login returns at once.
     */
    private ShareListener shareListener;
    /**
     * Chosen by platform in login: QQ takes qqCode and every other platform takes weixinCode.
     */
    private String qqCode;
    private String weixinCode;

    /**
     * For signing in with QQ or WeChat; the two codes are the server's app ids of those
     * accounts, handed on as the ShareInfo's app_id.
     */
    public ShareHelper(Activity activity, ShareListener shareListener, String qqCode, String weixinCode) {
        this.activity = activity;
        this.shareListener = shareListener;
        this.qqCode = qqCode;
        this.weixinCode = weixinCode;
    }

    /** Asks the platform for the user's account; the listener gets its openId and unionId. */
    public void login(SHARE_MEDIA platform) {
        // Null after release() as well, so login is then a no-op and no callback fires.
        if (activity == null) {
            return;
        }
        UMShareAPI.get(activity).getPlatformInfo(activity, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA media, int action, java.util.Map<String, String> data) {
                // Once release() has run, the result is dropped.
                if (shareListener == null) {
                    return;
                }
                ShareInfo info = new ShareInfo();
                // With null data the listener still gets a ShareInfo, left with its default
                // fields.
                if (data != null) {
                    // Reads the openid key when the map has it, even if its value is null, and
                    // otherwise uid.
                    info.openId = data.containsKey("openid") ? data.get("openid") : data.get("uid");
                    info.unionId = data.get("unionid");
                    // As a ThreeLoginEntity the info goes on to the phone-binding screen and its request.
                    info.openid = info.openId;
                    info.uid = info.unionId;
                    // Any platform other than QQ, QZONE included, gets weixinCode.
                    info.app_id = media == SHARE_MEDIA.QQ ? qqCode : weixinCode;
                    info.accesstoken = data.get("accessToken");
                    info.name = data.get("name");
                    info.iconurl = data.get("iconurl");
                    // The two known gender texts map to 1 and 2; anything else, including a
                    // missing key, gives 0.
                    info.sex = "男".equals(data.get("gender")) ? 1 : "女".equals(data.get("gender")) ? 2 : 0;
                }
                shareListener.onShareComplete(media, info);
            }

            @Override
            public void onError(SHARE_MEDIA media, int action, Throwable t) {
                if (shareListener != null) {
                    shareListener.onRequestError();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA media, int action) {
                if (shareListener != null) {
                    shareListener.onRequestCancel();
                }
            }
        });
    }

    /** Drops the screen and its listener. */
    public void release() {
        // Afterwards login returns at once, and callbacks still pending find no listener.
        activity = null;
        shareListener = null;
    }

    /**
     * onShareComplete receives the login result; the other two pass on the auth listener's error
     * and cancel.
     */
    public interface ShareListener {
        void onShareComplete(SHARE_MEDIA platform, ShareInfo info);

        void onRequestError();

        void onRequestCancel();
    }
}
