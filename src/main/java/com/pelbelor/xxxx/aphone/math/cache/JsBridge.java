/*
 * Exposes native functions to page scripts through the object named by JS_INTERFACE_NAME. These
 * cover closing or navigating the page, several kinds of sharing, opening system screens and other
 * activities, title-bar control, recharge setup, event posting, and a key-value store kept in the
 * local answer database. Most methods post their work to the WebView's queue, so view and UI work
 * runs on the main thread. Results go back to the page by loading javascript: URLs such as
 * shareSuccess() and sendDBDatas(...). The bridge itself is the callback for request 27 from
 * toShareByType, while toCallShare supplies its own callback.
 */
package com.pelbelor.xxxx.aphone.math.cache;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.common.activity.recharge.RechargePresenter;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.config.UserSessionSync;
import com.pelbelor.xxxx.aphone.dao.UserAnswerDao;
import com.pelbelor.xxxx.aphone.english.activity.discover.CommonWebViewActivity;
import com.pelbelor.xxxx.aphone.english.entity.question.QUserAnswerEntity;
import com.pelbelor.xxxx.aphone.entity.JumpOpEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.math.practice.PracticeType;
import com.pelbelor.xxxx.aphone.math.ui.CommonWebView;
import com.pelbelor.xxxx.aphone.math.ui.MathQuestionWebListener;
import com.pelbelor.xxxx.aphone.util.QiyuServiceHelper;
import com.pelbelor.xxxx.aphone.util.MessageJumper;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;

import java.util.ArrayList;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.Request;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.Response;
import zhl.common.utils.CommonUtils;
import zhl.common.utils.JsonHp;

/**
 * 添加js接口类
 *
 */
public class JsBridge implements RequestCallback {

    /**
     * The page reaches this object under this name; ErrorWebViewClient's title script calls
     * zhlWebView.setTitle through it.
     */
    public static final String JS_INTERFACE_NAME = "zhlWebView";

    private BaseActivity baseActivity;
    private CommonWebView webView;

    private MathQuestionWebListener titleController;


    /**
     * Appended to the business name to form the database group key; e.g. business "wrong" gives
     * "wrongweb_cache_key_suffix".
     */
    private static final String CACHE_KEY_SUFFIX = "web_cache_key_suffix";//数据库缓存key的通用后缀


    public JsBridge(BaseActivity baseActivity, CommonWebView webView) {
        this.baseActivity = baseActivity;
        this.webView = webView;
    }

    public void setTitleController(MathQuestionWebListener titleController) {
        this.titleController = titleController;
    }


    /**
     * 关闭当前窗口
     */
    @JavascriptInterface
    public void getReturn() {
        if (baseActivity != null) {
            baseActivity.finish();
        }
    }

    /**
     * 网页返回上一页
     */
    @JavascriptInterface
    public void goBack() {
        // Posted so that the history check and navigation run on the view's thread; with no
        // history the call has no effect.
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                }
            }
        });
    }


    /**
     * 根据类型调用分享接口
     *
     * @param type 分享类型
     */
    @JavascriptInterface
    public void toShareByType(int type) {
        if (baseActivity != null) {
            // Request 27 fetches share content for this type. The response reaches this class's
            // onSuccess, which shares only the first entity returned.
            baseActivity.executeLoadingCanStop(RequestFactory.create(27, type), this);
        }
    }

    /**
     * 调用单个分享接口
     *
     * @param share_url   分享网址
     * @param image_url   图片网址
     * @param title       分享标题
     * @param description 分享内容
     */
    @JavascriptInterface
    public void toShare(String share_url, String image_url, String title, String description) {
        // Any empty field ends the call silently, with no message to the page.
        if (CommonUtils.isEmpty(share_url)) {
            return;
        } else if (CommonUtils.isEmpty(image_url)) {
            return;
        } else if (CommonUtils.isEmpty(title)) {
            return;
        } else if (CommonUtils.isEmpty(description)) {
            return;
        }
        if (baseActivity != null) {
            final SocializeShareEntity entity = new SocializeShareEntity();
            entity.share_url = share_url;
            // The subject id is added to the link before ShareUrlUtil appends its share
            // parameters.
            entity.share_url = UrlParamUtil.appendSubjectId(entity.share_url, SubjectEnum.MATH.getSubjectId());
            entity.image_url = image_url;
            entity.drawable = R.drawable.icon_launcher;
            entity.title = title;
            entity.content = description;
            ShareUrlUtil.appendShareParams(entity);
            webView.post(new Runnable() {

                @Override
                public void run() {
                    if (baseActivity != null) {
                        // Passes empty appSecret and appId, unlike ShareResultCallback. After the
                        // parent's handling, the page's shareSuccess() is called.
                        ShareHelper.share(entity, baseActivity, new ShareResultListener("", "") {

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                super.onResult(share_media);
                                webView.loadUrl("javascript:shareSuccess()");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 调用指定平台分享接口
     *
     * @param share_url   分享网址
     * @param image_url   图片网址
     * @param title       分享标题
     * @param description 分享内容
     * @param type        分享平台集合
     */
    @JavascriptInterface
    public void toShareByPlatform(String share_url, String image_url, String title, String description, int[] type) {
        if (CommonUtils.isEmpty(share_url)) {
            return;
        } else if (CommonUtils.isEmpty(image_url)) {
            return;
        } else if (CommonUtils.isEmpty(title)) {
            return;
        } else if (CommonUtils.isEmpty(description)) {
            return;
        } else if (type == null) {
            return;
        }

        if (baseActivity != null) {
            final SocializeShareEntity entity = new SocializeShareEntity();
            entity.share_url = share_url;
            entity.share_url = UrlParamUtil.appendSubjectId(entity.share_url, SubjectEnum.MATH.getSubjectId());
            entity.image_url = image_url;

            entity.title = title;
            entity.content = description;
            ShareUrlUtil.appendShareParams(entity);
            // Same flow as toShare, but restricted to the platforms in type and with no launcher
            // icon set on the entity.
            final int[] platforms = type;
            webView.post(new Runnable() {

                @Override
                public void run() {
                    if (baseActivity != null) {
                        ShareHelper.share(entity, platforms, baseActivity, new ShareResultListener("", "") {

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                super.onResult(share_media);
                                webView.loadUrl("javascript:shareSuccess()");
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * 调用通用分享接口
     * <p>
     * urlType 大于 0 时先从后台拉取分享内容再分享；
     * 否则四个分享字段齐全时直接分享，只有图片时分享图片
     *
     * @param share_url   分享网址
     * @param image_url   图片网址
     * @param title       分享标题
     * @param description 分享内容
     * @param type        分享平台集合
     * @param urlType     后台分享内容类型
     */
    @JavascriptInterface
    public void toCallShare(final String share_url, final String image_url, final String title, final String description, final int[] type, int urlType, final String appId, final String appSecret) {
        // Cases are checked in order. A urlType above zero fetches content with request 27,
        // whatever the other arguments are. Otherwise, if all four text fields are present, a link
        // entity is shared. Otherwise, if only an image is given, the image is shared. With none
        // of these nothing happens. Any exception is printed and swallowed.
        try {
            if (baseActivity != null) {
                if (urlType > 0) {//拉数据分享
                    baseActivity.executeLoadingCanStop(RequestFactory.create(27, urlType), new RequestCallback() {

                        @Override
                        public void onSuccess(Request request, Response response) {
                            if (response.isSuccess()) {
                                switch (request.getId()) {
                                    case 27://分享

                                        List<SocializeShareEntity> entities = ((List<SocializeShareEntity>) response.getData());

                                        if (entities != null && entities.size() > 0) {

                                            for (SocializeShareEntity entity : entities) {
                                                entity.share_url = UrlParamUtil.appendSubjectId(entity.share_url, SubjectEnum.MATH.getSubjectId());
                                            }

                                            // Here share parameters are appended to every fetched
                                            // entity, whereas the bridge's own onSuccess appends
                                            // them only to the first.
                                            ShareUrlUtil.appendShareParams(entities);

                                            // A single entity is shared directly; several are
                                            // handed to ShareHelper's list form.
                                            if (entities.size() == 1) {
                                                ShareHelper.share(entities.get(0), baseActivity, new ShareResultCallback(appSecret, appId));
                                            } else {
                                                ShareHelper.share(entities, baseActivity, new ShareResultCallback(appSecret, appId));
                                            }

                                        } else {
                                            baseActivity.toast("分享内容获取失败，请重试！");
                                        }
                                        break;

                                    default:
                                        break;
                                }
                            } else {
                                baseActivity.toast(response.getMessage());
                            }
                            baseActivity.hideLoadingDialog();
                        }

                        @Override
                        public void onFailure(Request request, String message) {
                            baseActivity.hideLoadingDialog();
                            baseActivity.toast(message);

                        }
                    });
                } else if (!CommonUtils.isEmpty(share_url) && !CommonUtils.isEmpty(image_url) && !CommonUtils.isEmpty(title) && !CommonUtils.isEmpty(description)) {

                    final SocializeShareEntity entity = new SocializeShareEntity();
                    entity.share_url = share_url;
                    entity.share_url = UrlParamUtil.appendSubjectId(entity.share_url, SubjectEnum.MATH.getSubjectId());
                    entity.image_url = image_url;
                    entity.title = title;
                    entity.content = description;
                    ShareUrlUtil.appendShareParams(entity);
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // A null or empty type uses ShareHelper's default platforms. One entry
                            // is mapped through getPlatform to one platform, and several are
                            // passed as an array.
                            if (type != null && type.length > 0) {
                                if (type.length == 1) {
                                    ShareHelper.share(entity, ShareHelper.getPlatform(type[0]), baseActivity, new ShareResultCallback(appSecret, appId));
                                } else {
                                    ShareHelper.share(entity, type, baseActivity, new ShareResultCallback(appSecret, appId));
                                }
                            } else {
                                ShareHelper.share(entity, baseActivity, new ShareResultCallback(appSecret, appId));
                            }
                        }
                    });
                } else if (!TextUtils.isEmpty(image_url)) {//新增分享本地图片功能
                    SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN_CIRCLE;
                    if (type != null) {
                        // This branch runs directly rather than posted. A single platform builds a
                        // ShareAction with a UMImage made from image_url. More entries, an empty
                        // array, or null go through ShareHelper with an entity that carries only
                        // the image.
                        if (type.length == 1) {
                            platform = ShareHelper.getPlatform(type[0]);
                            UMImage media = new UMImage(baseActivity, image_url);
                            ShareAction action = new ShareAction(baseActivity);
                            action.withMedia(media);
                            action.setPlatform(platform);
                            action.setCallback(new ShareResultCallback(appSecret, appId));
                            action.share();
                        } else if (type.length > 1) {
                            final SocializeShareEntity entity = new SocializeShareEntity();
                            entity.image_url = image_url;
                            ShareHelper.share(entity, type, baseActivity, new ShareResultCallback(appSecret, appId));
                        } else {
                            final SocializeShareEntity entity = new SocializeShareEntity();
                            entity.image_url = image_url;
                            ShareHelper.share(entity, baseActivity, new ShareResultCallback(appSecret, appId));
                        }
                    } else {
                        final SocializeShareEntity entity = new SocializeShareEntity();
                        entity.image_url = image_url;
                        ShareHelper.share(entity, baseActivity, new ShareResultCallback(appSecret, appId));
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 刷新页面
     */
    @JavascriptInterface
    public void refresh() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.reload();
            }
        });
    }


    @JavascriptInterface
    public void setTitle(final String title) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (titleController != null) {
                    titleController.setTitle(webView, title);
                }
            }
        });
    }


    @JavascriptInterface
    public void updateUserInfo() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                UserSessionSync.refreshUserSession();
            }
        });
    }

    @JavascriptInterface
    public void openSystemBrowser(final String url) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The URI is parsed as given; if no app handles it, the exception is printed and
                // nothing else happens.
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                try {
                    webView.getContext().startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @JavascriptInterface
    public void openNewWebView(final String url, final boolean isShow) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                CommonWebViewActivity.start(webView.getContext(), url, isShow);
            }
        });

    }


    @JavascriptInterface
    public void openQQChart(final String qq) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The qq value is inserted as-is into the chat URI; if no handler is installed,
                // the failure is only printed.
                Uri uri = Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq + "&version=1");
                try {
                    webView.getContext().startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @JavascriptInterface
    public void openActivity(final String json) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Requires an activity and non-empty JSON. Malformed JSON, or any exception thrown
                // while jumping, shows a toast instead.
                if (baseActivity != null && !TextUtils.isEmpty(json)) {
                    try {
                        JumpOpEntity op = Response.getGson().fromJson(json, JumpOpEntity.class);
                        MessageJumper.jumpByOp(webView.getContext(), op, false);
                    } catch (Exception e) {
                        Toast.makeText(webView.getContext(), "gson 格式有误！", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * 设置右上角title
     */
    @JavascriptInterface
    public void addRightTitle(final String title, final String name) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (titleController != null) {
                    titleController.setRightTitle(webView, title, name);
                }
            }
        });
    }

    /**
     * 打开手机设置应用统一的权限界面
     */
    @JavascriptInterface
    public void openPhoneSettingPageNotifyCationPage() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Opens the system's detail settings screen for this app's own package.
                Uri packageURI = Uri.parse("package:" + webView.getContext().getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                webView.getContext().startActivity(intent);
            }
        });
    }

    /**
     * 打开到应用市场
     */
    @JavascriptInterface
    public void openToAppStore() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (baseActivity != null) {
                    try {
                        // Any failure, including having no market app installed, ends in a toast
                        // rather than an exception.
                        String marketUrl = "market://details?id=" + baseActivity.getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(marketUrl));
                        baseActivity.startActivity(intent);
                    } catch (Exception e) {
                        baseActivity.toast("抱歉！您的手机暂不支持打开应用商店！");
                    }
                }
            }
        });
    }
    /**
     * 打开原生客服体系
     */
    @JavascriptInterface
    public void openNativeCustomerServices() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (baseActivity != null) {
                    // Opens the customer service screen, using the service name and consult source
                    // built by QiyuServiceHelper.
                    Unicorn.openServiceActivity(baseActivity, QiyuServiceHelper.getServiceName(), QiyuServiceHelper.buildConsultSource(baseActivity, 3));
                }
            }
        });
    }


    //调用充值功能
    public RechargePresenter rechargeHelper;

    @JavascriptInterface
    public void recharge(final int type, final int swId, final int isNeedMark, final int buySetId, final int realPrice, final int spendCoin, final int buyDay, final int swMonth, final String pack, final int interestGroupId) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (rechargeHelper == null) {
                    rechargeHelper = new RechargePresenter(baseActivity);
                }
                // All ten values from the page are passed through unchanged.
                rechargeHelper.setRechargeParams(type, swId, isNeedMark, buySetId, realPrice, spendCoin, buyDay, swMonth, pack, interestGroupId);
            }
        });
    }

    @JavascriptInterface
    public void setTitleBarStatus(final boolean visible) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (titleController != null) {
                    titleController.setTitleBarStatus(webView, visible);
                }
            }
        });
    }

    @JavascriptInterface
    public void showGesLock() {
        webView.post(new Runnable() {

            @Override
            public void run() {
            }
        });
    }


    /**
     * 注册通知
     */
    @JavascriptInterface
    public void registNotifyWithNotifyTag(final String notifyTag) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Registration needs both an activity and a title controller; otherwise the tag is
                // dropped.
                if (baseActivity != null && titleController != null) {
                    titleController.registNotify(webView, notifyTag);
                }
            }
        });
    }

    /**
     * 发送通知
     *
     * @param js 通知 js 方法
     */
    @JavascriptInterface
    public void postNotiyNameTagAndJsFunction(final String tag, final String js) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // The event carries a ready javascript: URL in hint and the tag in text, and is
                // posted on the default greenrobot EventBus.
                PracticeType type = new PracticeType(2);
                type.hint = "javascript:" + js;
                type.text = tag;

                de.greenrobot.event.EventBus.getDefault().post(type);

            }
        });
    }


    /**
     * 获取业务id
     */
    @JavascriptInterface
    public int getBusinessId() {
        return 7;
    }

    /**
     * 存储数据到本地数据库
     */
    @JavascriptInterface
    public void saveDatasToDBCommon(String business, final String[] datas) {
        // The key is built on the calling thread; the database writes run in the posted task.
        final String cacheKey = business + CACHE_KEY_SUFFIX;

        webView.post(new Runnable() {
            @Override
            public void run() {
                List<QUserAnswerEntity> entities = new ArrayList<QUserAnswerEntity>();

                // Each string becomes one entity in the same group; e.g. ["a","b"] under business
                // "wrong" saves two rows, both grouped under "wrongweb_cache_key_suffix".
                for (int i = 0; i < datas.length; i++) {
                    QUserAnswerEntity userAnswerEntity = new QUserAnswerEntity();
                    userAnswerEntity.user_answer = datas[i];
                    entities.add(userAnswerEntity);
                }

                for (int i = 0; i < entities.size(); i++) {
                    entities.get(i).group_name = cacheKey;
                }

                UserAnswerDao.getInstance().saveForGroup(entities, cacheKey);

            }
        });
    }

    /**
     * 获取本地数据库中数据
     */
    @JavascriptInterface
    public void getDatasFromDBCommon(final String business) {

        final String cacheKey = business + CACHE_KEY_SUFFIX;

        webView.post(new Runnable() {
            @Override
            public void run() {

                // The returned order is the order in which the strings are sent back to the page.
                List<QUserAnswerEntity> entities = UserAnswerDao.getInstance().findByGroup(cacheKey);

                String[] datas = new String[entities.size()];

                for (int i = 0; i < entities.size(); i++) {
                    datas[i] = entities.get(i).user_answer;
                }

                // The business name is placed in double quotes and the JSON array in single
                // quotes, e.g. sendDBDatas("wrong",'["a","b"]'); an empty group sends '[]'.
                webView.loadUrl("javascript:sendDBDatas(\"" + business + "\",'" + JsonHp.getGson().toJson(datas) + "')");

            }
        });

    }


    /**
     * 清空本地数据库中数据
     */
    @JavascriptInterface
    public void clearDatasDBCommon(String business) {
        final String cacheKey = business + CACHE_KEY_SUFFIX;
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Removes every row stored under this business's group key.
                UserAnswerDao.getInstance().deleteByGroup(cacheKey);
            }
        });

    }


    @Override
    public void onSuccess(Request request, Response response) {
        // Handles request 27 from toShareByType. Only the first fetched entity is shared, after
        // the subject id has been added to every entity's link.
        if (response.isSuccess()) {
            switch (request.getId()) {
                case 27://分享

                    List<SocializeShareEntity> entities = ((List<SocializeShareEntity>) response.getData());

                    if (entities != null && entities.size() > 0) {

                        for (SocializeShareEntity entity : entities) {
                            entity.share_url = UrlParamUtil.appendSubjectId(entity.share_url, SubjectEnum.MATH.getSubjectId());
                        }
                        ShareUrlUtil.appendShareParams(entities.get(0));
                        if (baseActivity != null) {
                            ShareHelper.share(entities.get(0), baseActivity, new ShareResultListener("", "") {
                                @Override
                                public void onResult(SHARE_MEDIA share_media) {
                                    super.onResult(share_media);
                                    webView.loadUrl("javascript:shareSuccess()");
                                }
                            });
                        }
                    } else {
                        baseActivity.toast("分享内容获取失败，请稍候再试！");
                    }
                    break;

                default:
                    break;
            }
        } else {
            baseActivity.toast(response.getMessage());
        }
        // The loading dialog is hidden after success, an error response, or an empty result alike.
        baseActivity.hideLoadingDialog();
    }

    @Override
    public void onFailure(Request request, String message) {
        // Network or request failure hides the dialog and shows the failure message.
        baseActivity.hideLoadingDialog();
        baseActivity.toast(message);
    }


    /**
     * A share listener that keeps the caller's appSecret and appId for its parent and then calls
     * the page's shareSuccess().
     */
    private class ShareResultCallback extends ShareResultListener {

        public ShareResultCallback(String appSecret, String appId) {
            super(appSecret, appId);
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            super.onResult(share_media);
            webView.loadUrl("javascript:shareSuccess()");
        }

    }


}
