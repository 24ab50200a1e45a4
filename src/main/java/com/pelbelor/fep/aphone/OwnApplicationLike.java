package com.pelbelor.fep.aphone;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Handler;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.alibaba.sdk.android.push.register.HuaWeiRegister;
import com.alibaba.sdk.android.push.register.MiPushRegister;
import com.qiyukf.unicorn.api.Unicorn;
import com.tencent.tinker.lib.patch.UpgradePatch;
import com.tencent.tinker.lib.tinker.Tinker;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.pelbelor.image.util.ImageUrlUtil;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.broadcast.ALPushReceiver;
import com.pelbelor.fep.aphone.config.ShareKeys;
import com.pelbelor.fep.aphone.entity.UserEntity;
import com.pelbelor.fep.aphone.request.AppInitializer;
import com.pelbelor.fep.aphone.request.CommonRequest;
import com.pelbelor.fep.aphone.service.ZHLTinkerResultService;
import com.pelbelor.fep.aphone.util.LayoutHelper;
import com.pelbelor.fep.aphone.util.PrefsUtil;
import com.pelbelor.fep.aphone.util.RJReaderHelper;
import com.pelbelor.fep.aphone.util.ScoreUtil;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.ServiceUtil;
import com.pelbelor.fep.aphone.util.UnicornInitHelper;
import com.pelbelor.fep.aphone.util.tinker.TinkerLoadReporter;
import com.pelbelor.fep.aphone.util.tinker.TinkerPatchListener;
import com.pelbelor.fep.aphone.util.tinker.TinkerPatchReporter;
import com.pelbelor.fep.aphone.util.tinker.TinkerHelper;
import com.pelbelor.jjyy.aphone.R;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import zhl.common.base.BaseFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import zhl.common.utils.LogUtil;
import zhl.common.utils.cache.CacheManager;

/**
 * 应用的 ApplicationLike，负责初始化各项服务
 */

public class OwnApplicationLike extends OauthApplicationLike {

    /**
     * Stays null until onCreate creates it, so the posting helpers silently drop work submitted
     * before then.
     */
    private static Handler mainHandler;

    /**
     * Null until onCreate stores the value read by ObjectUtils.getNeedUpdate, so readers must
     * handle null early in startup.
     */
    public static String NEED_UPDATE = null;

    public OwnApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    /**
     * 获取登录用户信息
     */
    public static UserEntity getUserInfo() {
        // The base class holds the logged-in user, so the cast assumes only UserEntity instances
        // are stored there.
        UserEntity userInfo = (UserEntity) getUserEntity();
        // Substituting an empty entity means this method never returns null and callers can read
        // user_id directly.
        if (userInfo == null) {
            return new UserEntity();
        } else {
            return userInfo;
        }
    }

    /**
     * 运行到ui线程
     */
    public static void runOnUIThread(Runnable r) {
        // When called before onCreate the Runnable is discarded with no error and no queueing.
        if (mainHandler != null) {
            mainHandler.post(r);
        }
    }

    /**
     * 运行到ui线程，延时运行
     */
    public static void runOnUIThreadDelayed(Runnable r, int delayMillis) {
        if (mainHandler != null) {
            // Same guard as runOnUIThread, and the delay counts from the moment of posting.
            mainHandler.postDelayed(r, delayMillis);
        }
    }

    /**
     * 退出登录
     */
    public static void loginOut(Context context) {
        // Base logout comes first so the push sync and cache clear run against the logged-out
        // state.
        OauthApplicationLike.loginOut(context);
        ALPushReceiver.syncPushIdentity();
        CacheManager.clear();
    }

    /**
     * 登录用户
     */
    public static void loginUser(UserEntity userEntity) {
        boolean needSendRequest = false;
        // The comparison must run before the base loginUser, because afterwards getUserInfo
        // already returns the new user; with current id 5, logging in id 5 skips the sync while id
        // 7 triggers it.
        if (getUserInfo() == null || getUserInfo().user_id != userEntity.user_id) {
            needSendRequest = true;
        }
        OauthApplicationLike.loginUser(userEntity);

        if (needSendRequest) {
            // Runs after the base stores the user so the sync sees the new identity.
            ALPushReceiver.syncPushIdentity();
        }
    }

    /**
     * Static, so the Tinker install block runs at most once per process even if the base context
     * is attached again.
     */
    private static boolean isInstalled = false;

    /**
     * 应用是否开启通知
     */
    @TargetApi(19)
    public static boolean isNotificationEnabled() {
        AppOpsManager mAppOps = (AppOpsManager) getOauthApplicationContext().getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = getOauthApplicationContext().getApplicationInfo();
        String pkg = getOauthApplicationContext().getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        Class appOpsClass = null;
        try {
            // Reflection is used because checkOpNoThrow and OP_POST_NOTIFICATION are resolved by
            // name at runtime rather than called directly.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // The field is static, so the argument passed to get is ignored and the op code itself
            // is read.
            int value = (int) opPostNotificationValue.get(Integer.class);
            // Only MODE_ALLOWED counts as enabled, so ignored, errored or default modes all yield
            // false.
            return ((int) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // Reached only when one of the caught reflection exceptions occurs, so a lookup failure
        // reports notifications as off.
        return false;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must run early because NEED_UPDATE is public and may be read by code started later in
        // startup.
        NEED_UPDATE = ObjectUtils.getNeedUpdate(getApplication());
        //初始化移动数据分析服务
        initManService();
        //初始化阿里云推送通道
        initCloudChannel(getOauthApplicationContext());

        ImageUrlUtil.init(getApplication());

        RJReaderHelper.init(getApplication());

        // The sender is initialised and given its request class here, before the
        // RequestSender.send call further down needs it.
        RequestSender.init(getApplication());
        RequestSender.setRequestClass(CommonRequest.class);


        AppInitializer.init(getApplication());
        // 默认加载页面布局
        BaseActivity.setDefaultLoadingLayout(R.layout.loading_request_default);
        BaseFragment.setDefaultLoadingLayout(R.layout.loading_request_default);
        //积分管理
        ScoreUtil.init();

        // The Handler binds to the looper of the calling thread, which here is the thread running
        // Application onCreate.
        mainHandler = new Handler();

        // 关闭友盟debug 调试
        Config.DEBUG = false;

        //友盟
        UMShareAPI.get(getApplication());
        // Share credentials are passed to ShareHelper after UMShareAPI.get has been called with
        // the application.
        ShareHelper.setWeixin(ShareKeys.WEIXIN_APP_ID, ShareKeys.WEIXIN_APP_SECRET);
        ShareHelper.setQQ(ShareKeys.QQ_APP_ID, ShareKeys.QQ_APP_KEY);
        //umShareConfig 具体配置
        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.setSinaAuthType(1);
        umShareConfig.isNeedAuthOnGetUserInfo(true);
        umShareConfig.isOpenShareEditActivity(true);
        // The configured options take effect only once applied to the UMShareAPI instance for this
        // application.
        UMShareAPI.get(getApplication()).setShareConfig(umShareConfig);

        LayoutHelper.init(getApplication());

        //已登录时上报通知开关状态
        if (getUserInfo().user_id != 0) {
            // On API 19 and below the flag 1 is sent without a query, so an SDK 19 device always
            // reports 1 while SDK 26 reports the real switch.
            if (Build.VERSION.SDK_INT > 19) {
                RequestSender.send(RequestFactory.create(203, isNotificationEnabled() ? 1 : 0));
            } else {
                RequestSender.send(RequestFactory.create(203, 1));
            }

        }

        // The chat options come from getUserInfo, so they reflect whoever is logged in when
        // startup runs.
        Unicorn.init(getApplication(), "YOUR_UNICORN_APP_KEY", ServiceUtil.createOptions(getUserInfo()), new UnicornInitHelper(getOauthApplicationContext()));

    }


    /**
     * 初始化移动数据分析服务
     */
    private void initManService() {
        // 初始化SDK
        MANService manService = MANServiceProvider.getService();

        // Initialises analytics with both the Application and the context supplied by the base
        // class.
        manService.getMANAnalytics().init(getApplication(), getOauthApplicationContext());
    }

    /**
     * 初始化阿里云推送通道
     *
     * @param context
     */
    private void initCloudChannel(final Context context) {
        PushServiceFactory.init(context);
        CloudPushService pushService = PushServiceFactory.getCloudPushService();
        // Registration is asynchronous, so the device id and the vendor registrations only happen
        // later in the callback.
        pushService.register(context,new CommonCallback() {
            @Override
            public void onSuccess(String s) {
                LogUtil.log("init cloudchannel success" + s);

                //保存阿里推送服务中的DeviceId，以便于定向推送到App
                String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
                // The device id is saved to preferences before the identity sync and is kept under
                // this fixed key.
                PrefsUtil.putString(context, "KEY_ALPUSH_DEVICE_ID", deviceId);
                ALPushReceiver.syncPushIdentity();

                //小米、华为第三方推送通道的注册
                MiPushRegister.register(context, "", "");
                // The two vendor channels are registered only after the cloud channel succeeds, so
                // a failed registration skips them as well.
                HuaWeiRegister.register(context);
            }

            @Override
            public void onFailed(String errorCode, String errorMessage) {
                // Failure is only logged, with no retry, so push stays unregistered until the next
                // process start.
                LogUtil.log("init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
            }
        });
    }


    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        if (!isInstalled) {
            // The TinkerHelper hooks surround install, one running before it and one after the
            // install and instance lookup.
            TinkerHelper.beforeInstall(base);
            // 我们可以从这里获得Tinker加载过程的信息
            TinkerInstaller.install(this, new TinkerLoadReporter(getApplication()), new TinkerPatchReporter(getApplication()), new TinkerPatchListener(getApplication()), ZHLTinkerResultService.class, new UpgradePatch());
            // The flag is set right after install, so the remaining steps in this block do not run
            // again in this process.
            isInstalled = true;

            // 我们需要在安装后获取实例
            Tinker.with(getApplication());

            TinkerHelper.afterInstall(base);

        }
    }


    /**
     * 注册activity生命周期回调接口。
     *
     * @param callback 接口，包含attached,created,destroy等方法。
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callback) {
        // Delegates to the real Application, because this class wraps one rather than extending
        // it.
        getApplication().registerActivityLifecycleCallbacks(callback);
    }
}
