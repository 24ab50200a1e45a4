/*
 * Application delegate started through Tinker: onBaseContextAttached installs MultiDex and Tinker,
 * then onCreate sets up storage, analytics, crash reporting, networking, sharing, customer
 * service, image loading and push in a fixed order. It keeps static state that the whole app
 * shares: the main-thread Handler, a foreground/background flag driven by an activity counter, the
 * edition id, a wait time and whether onCreate ran to its end. Static helpers read the logged-in
 * user from the parent class, turn it into this app's UserEntity, and derive the English book
 * settings and edition checks from it. Login and logout wrap the parent's versions to keep push
 * alias and analytics profile in step.
 */
package com.pelbelor.xxxx.aphone;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.multidex.MultiDex;
import android.webkit.CookieSyncManager;

import task.AsyncTaskRunner;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.image.loader.ImageLoaderManager;
import com.google.gson.Gson;
import com.orhanobut.hawk.Hawk;
import com.qiyukf.unicorn.api.Unicorn;
import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tencent.tinker.lib.tinker.Tinker;
import com.umeng.socialize.Config;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.broadcast.JPushHelper;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.config.ThirdPartyKeys;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;
import com.pelbelor.xxxx.aphone.request.ApiService;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.CrashReportHelper;
import com.pelbelor.xxxx.aphone.util.FrescoImageLoader;
import com.pelbelor.xxxx.aphone.util.GuideHelper;
import com.pelbelor.xxxx.aphone.util.HawkCacheUtil;
import com.pelbelor.xxxx.aphone.util.QiyuServiceHelper;
import com.pelbelor.xxxx.aphone.util.RJReaderHelper;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;
import com.pelbelor.xxxx.aphone.util.VolleyQueueManager;
import com.pelbelor.xxxx.aphone.util.constant.EditionConstants;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeShieldManager;
import com.pelbelor.xxxx.aphone.util.tinker.TinkerManager;

import org.inject.view.api.util.ViewInjector;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import zhl.common.base.BaseFragment;
import zhl.common.oauth.OauthApplicationLike;
import zhl.common.request.RequestSender;
import zhl.common.utils.AppConfig;

public class OwnApplicationLike extends OauthApplicationLike {
    /**
     * Hawk key for the last logged-in user; loginUser compares it with the next user to decide
     * whether to report the analytics profile again.
     */
    private static final String SENSORS_USER_INFO_KEY = "SENSORS_USER_INFO_KEY";
    /**
     * Null until onCreate stores the installed version name here.
     */
    public static String NEED_UPDATE = null;

    /**
     * Starts true and is flipped by the callbacks from initBackgroundCallBack once the first
     * activity starts.
     */
    private static boolean isRunInBackground = true;
    private static boolean isAppCreated = false;
    private static int waitTime = 60;

    public static boolean isRunInBackground() {
        return isRunInBackground;
    }

    /**
     *  获取当前用户信息, 英语教材的练习类型和教材类型会同步到用户信息上
     */
    public static UserEntity getUserInfo(){
        // May be null when no user is stored; both null checks below depend on that.
        UserEntity user = crateUserEntity();
        if (user != null && user.books != null) {
            for (NewUserBookInfoEntity book : user.books) {
                // Only the first English book is copied onto the user, because of the break.
                if (book.subject_id == SubjectEnum.ENGLISH.getSubjectId()) {
                    user.exercise_type = book.exercise_type;
                    user.book_type = book.book_type;
                    break;
                }
            }
        }

        if (user != null && user.class_info == null) {
            user.class_info =new UserEntity.ClassInfo();
        }
        // A missing user gives a fresh UserEntity rather than null, so callers can always
        // dereference the result.
        return user == null ? new UserEntity() : user;
    }

    /**
     * The parent can hold a user of the fep UserEntity type; that one is copied into this app's
     * UserEntity, any other non-null object is cast directly and throws ClassCastException if it
     * is a different type.
     */
    private static UserEntity crateUserEntity() {
        Object userEntity = getUserEntity();
        UserEntity user = null;
        if(userEntity != null) {
            if (userEntity instanceof com.pelbelor.fep.aphone.entity.UserEntity) {
                com.pelbelor.fep.aphone.entity.UserEntity tempUser = (com.pelbelor.fep.aphone.entity.UserEntity) userEntity;
                Gson gson = new Gson();
                // Gson round trip: the fep user is written to JSON and parsed back, so only fields
                // whose JSON names match carry over and the rest keep their defaults.
                user = gson.fromJson(gson.toJson(tempUser), UserEntity.class);
            } else {
                user = (UserEntity) userEntity;
            }

        }
        return user;
    }

    /**
     * Returns the first book whose subject_id matches, or a new empty NewUserBookInfoEntity when
     * there is no user, no books or no match, so the result is never null.
     */
    public static NewUserBookInfoEntity getBook(int subject_id) {
        UserEntity user = crateUserEntity();
        NewUserBookInfoEntity bookInfo = new NewUserBookInfoEntity();
        if (user != null && user.books != null && !user.books.isEmpty()) {
            for (NewUserBookInfoEntity book : user.books) {
                if (subject_id == book.subject_id) {
                    bookInfo = book;
                    break;
                }
            }
        }
        return bookInfo;
    }



    public static boolean isHYW() {
        // True when the string returned by a_2.b() equals either of the two package names.
        if (com.umeng.socialize.utils.a_2.b().equals("com.pelbelor.hyw.aphone") || com.umeng.socialize.utils.a_2.b().equals("com.pelbelor.yhxx.aphone")) {
            return true ;
        }
        return false;
    }

    /***
     * true:人教版
     */
    public static boolean isRenJiao() {
        if(isHYW()){
            // In those builds the edition comes from the user's English book, which getBook
            // returns empty when absent, so if_rj then keeps its default value.
            NewUserBookInfoEntity bookInfo = getBook(SubjectEnum.ENGLISH.getSubjectId());
            return 1 == bookInfo.if_rj;
        }else {
            // Other builds decide from whether the configured special id set contains 7.
            return EditionConstants.SPECIAL_ID_SET.contains(7);
        }
    }

    /** true: the build of the Zhejiang edition (浙教), as the flavours are named by edition ("jijiao"). */
    public static boolean isZheJiao() {
        return "zhejiao".equals(BuildInfo.FLAVOR);
    }

    /**
     * Zero until setEditionId is called; held only in memory.
     */
    private static int mYEditionId;

    public static int getEditionId() {
        return mYEditionId;
    }

    public static void setEditionId(int editionId) {
        mYEditionId = editionId;
    }

    public static void runOnUIThread(Runnable r) {
        // mainHandler is created in onCreate, so a Runnable posted before then is dropped, not
        // queued.
        if (mainHandler != null) mainHandler.post(r);
    }

    public static void runOnUIThreadDelayed(Runnable r, int delay) {
        // The delay is in milliseconds, as for Handler.postDelayed; the same drop before onCreate
        // applies.
        if (mainHandler != null) mainHandler.postDelayed(r, delay);
    }


    /**
     * Number of activities started and not yet stopped, changed only by the lifecycle callbacks.
     */
    private int appCount = 0;

    /**
     * Made with the no-argument Handler constructor in onCreate, so it posts to the looper of the
     * thread that runs onCreate.
     */
    private static Handler mainHandler;

    /**
     * 用户退出登录
     */
    public static void loginOut(Context context) {
        // The push alias is reset before the parent clears its login state.
        JPushHelper.resetRetryAndDeleteAlias();
        OauthApplicationLike.loginOut(context);
    }


    /**
     * 用户登录
     *
     * @param user
     */
    public static void loginUser(UserEntity user) {
        //登录时判读前后是否为同一个用户
        UserEntity preOldUser = HawkCacheUtil.getOrDefault(SENSORS_USER_INFO_KEY, null);
        boolean hasAliasChnaged = getUserInfo() == null || getUserInfo().user_id != user.user_id;
        OauthApplicationLike.loginUser(user);
        // preOldUser was read before this overwrite, so the check below compares the previous user
        // with the new one.
        HawkCacheUtil.put(SENSORS_USER_INFO_KEY, user);
        // The profile is reported again only when an earlier user was cached and differs by
        // equals; on a first login with nothing cached no report is made here.
        if (preOldUser != null && user != null && !preOldUser.equals(user)) {
            SensorsEventTracker.reportUserProfile();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Hawk.init(getApplication()).build();
        initSensors(getApplication());
        // Registered early so that every activity started afterwards is counted.
        initBackgroundCallBack();
        initCrashCatch();
        // Goes through the override below, which registers on the instance from getInstance().
        registerActivityLifecycleCallbacks(EyeShieldManager.getInstance().createActivityLifecycleCallbacks(getInstance()));
        NEED_UPDATE = CommonUtils.getVersionName(getApplication());

        compatibleBBKS2();

        //阿里移动的统计
        initManService();

        ImageUrlHelper.init(getApplication());

        RJReaderHelper.init(getApplication());

        // Request初始化
        RequestSender.init(getApplication());
        RequestSender.registerApi(ApiService.class);
        StatisticsBaseActivity.setLoadingLayout(R.layout.loading_request_default);
        BaseFragment.setDefaultLoadingLayout(R.layout.loading_request_default);
        // From here on runOnUIThread and runOnUIThreadDelayed actually post.
        mainHandler = new Handler();

        Config.DEBUG = false;
        UMShareAPI.get(getApplication());

        ShareHelper.initQQ(ThirdPartyKeys.QQ_APP_ID, ThirdPartyKeys.QQ_APP_KEY);
        ShareHelper.initWeChat(ThirdPartyKeys.WECHAT_APP_ID, ThirdPartyKeys.WECHAT_APP_SECRET);
        ShareHelper.initThirdParty(ThirdPartyKeys.THIRD_PARTY_SECRET);

        UMShareConfig umShareConfig = new UMShareConfig();
        umShareConfig.setSinaAuthType(1);
        umShareConfig.isNeedAuthOnGetUserInfo(true);// 获取用户信息前是否进行授权判断
        umShareConfig.isOpenShareEditActivity(true);
        // The share settings are applied to the UMShareAPI instance fetched earlier in onCreate.
        UMShareAPI.get(getApplication()).setShareConfig(umShareConfig);

        GuideHelper.loadGuideFlags(getApplication());

        // Options are built from the user known at startup; with nobody logged in getUserInfo
        // supplies an empty UserEntity.
        Unicorn.init(getApplication(), "YOUR_QIYU_APP_KEY", QiyuServiceHelper.buildOptions(OwnApplicationLike.getUserInfo()), new FrescoImageLoader(getOauthApplicationContext()));

        VolleyQueueManager.init(getOauthApplicationContext());

        ImageLoaderManager.getInstance(getApplication()).init();

        // View injection runs off the calling thread, so it may still be running after onCreate
        // returns.
        AsyncTaskRunner.< Object >runAsync(new Callable<Object>() {
            @Override
            public Object call() throws Exception {
                ViewInjector.init(getOauthApplicationContext());
                return null;
            }
        });

        initBulgy(getApplication());

        JPushHelper.initJPush(false);

        // Set only at the very end, so an exception in any earlier step leaves it false.
        isAppCreated = true;
    }

    private void initCrashCatch() {
        // The custom crash handler is installed only when envType is 2 or 3.
        if (AppConfig.envType == 3 || AppConfig.envType == 2) {
            CrashHandler.getInstance().init(getApplication());
        }
    }

    private void initBulgy(Context ctx) {
        try {
            // Wrapped so that a failure in crash reporting setup does not stop onCreate.
            CrashReportHelper.initCrashReport(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initSensors(Context ctx) {
        // An exception at any step skips the rest of the Sensors setup, such as auto tracking, but
        // does not stop onCreate.
        try {
            SAConfigOptions saConfigOptions = new SAConfigOptions(AppConfig.getSensorsServerUrl());
            saConfigOptions.enableTrackAppCrash();
            SensorsDataAPI.sharedInstance(ctx, saConfigOptions);
            SensorsEventTracker.registerDynamicProperties();
            List<SensorsDataAPI.AutoTrackEventType> eventTypeList = new ArrayList<>();
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN);
            eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK);
            SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList);
            long userId = getUserId();
            // A user id of 0 is taken as nobody logged in, so binding the login id and reporting
            // the profile are skipped.
            if (userId != 0) {
                SensorsEventTracker.bindLoginId(String.valueOf(userId));
                SensorsEventTracker.reportUserProfile();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * 获取应用名称
     */
    public static String getAppName(Context context) {
        String appName = null;
        try {
            // Resolves the label resource id from this package's ApplicationInfo; if the package
            // lookup fails the method returns null.
            android.content.pm.PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            appName = context.getResources().getString(labelRes);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * 获取程序测试模式
     *
     * @param ctx
     * @return 当前应用是否处于调试模式
     */
    public static boolean isDebugMode(Context ctx) {
        try {
            // Tests the FLAG_DEBUGGABLE bit of the installed app; any exception gives false.
            return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private void compatibleBBKS2() {
        try {
            if (Build.MANUFACTURER.equals("EEBBK")
                    && Build.MODEL.equals("S2")
                    && !Build.VERSION.INCREMENTAL.startsWith("V1.6.0")) {
                CookieSyncManager.createInstance(getOauthApplicationContext());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initManService() {
        MANService manService = MANServiceProvider.getService();

        manService.getMANAnalytics().init(getApplication(), getOauthApplicationContext());
    }

    @Override
    public void onBaseContextAttached(Context base) {
        super.onBaseContextAttached(base);
        // MultiDex is installed before Tinker and before onCreate, so classes in secondary dex
        // files can load during those steps.
        MultiDex.install(base);

        //Tinker 初始化
        TinkerManager.setApplicationLike(this);
        // TinkerManager receives this delegate first, then crash protection and retry are set
        // before install runs.
        TinkerManager.initCrashProtect();
        TinkerManager.setRetryEnable(true);
        TinkerManager.install(this);

        // Fetches the Tinker instance for the application after install.
        Tinker.with(getApplication());
    }


    public static String getStr(int resId) {
        return getInstance().getResources().getString(resId);
    }

    public static Drawable getAppDrawable(int resId) {
        // Uses the Resources overload without a theme argument.
        return getInstance().getResources().getDrawable(resId);
    }

    public static int getWaitTime() {
        return waitTime;
    }

    public static void setWaitTime(int waitTime) {
        // Static, so the new value is seen app-wide until set again.
        OwnApplicationLike.waitTime = waitTime;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void registerActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {

        // Registers on the instance from getInstance() rather than on this delegate itself; both
        // registrations in onCreate pass through here.
        getInstance().registerActivityLifecycleCallbacks(callbacks);
    }

    private void initBackgroundCallBack() {
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                // Each start raises the count and marks the app as in the foreground.
                appCount++;

                if (isRunInBackground) {
                    isRunInBackground = false;
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                appCount--;
                // The flag turns true only when the last started activity stops; for example A
                // starts (1), B starts (2), A stops (1), B stops (0).
                if (appCount == 0) {
                    isRunInBackground = true;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    public OwnApplicationLike(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag, long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        // All Tinker launch values pass unchanged to OauthApplicationLike.
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime, applicationStartMillisTime, tinkerResultIntent);
    }

    public static boolean isIsAppCreated() {
        return isAppCreated;
    }

    public static void setIsAppCreated(boolean isAppCreated) {
        // Lets other code reset the flag that onCreate sets at its end.
        OwnApplicationLike.isAppCreated = isAppCreated;
    }
}
