/*
 * A settings screen that checks for app updates, toggles the Wi-Fi reminder, measures and clears
 * cached media folders, opens the store page, fetches share content and handles logout. Both
 * network requests, the update check (type 24) and the share content (type 27), return through
 * onResponse, which branches on the request type, while manualUpdateCheck decides whether a "no
 * update" result or a failure is toasted. Cache size is measured on a worker thread and posted
 * back through handler; cacheSizeMb is static, so a later instance shows the last figure without
 * rescanning, and cacheClearing drops a measurement that arrives after clearing began. The
 * activity registers with EventBus in onCreate and unregisters in onDestroy, receiving the
 * LoginEvent that drives doLoginOut.
 */
package com.pelbelor.fep.aphone.activity.me;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.fep.aphone.OwnApplicationLike;
import com.pelbelor.fep.aphone.activity.BaseActivity;
import com.pelbelor.fep.aphone.activity.discover.WebViewActivity;
import com.pelbelor.fep.aphone.activity.home.WelcomeActivity;
import com.pelbelor.fep.aphone.db.BookCacheLookup;
import com.pelbelor.fep.aphone.db.ResourceDownloader;
import com.pelbelor.fep.aphone.db.ImageCache;
import com.pelbelor.fep.aphone.db.AudioCache;
import com.pelbelor.fep.aphone.db.VideoCache;
import com.pelbelor.fep.aphone.download.CacheCleaner;
import com.pelbelor.fep.aphone.download.DownloadManager;
import com.pelbelor.fep.aphone.dialog.MeExitDialogfragment;
import com.pelbelor.fep.aphone.dialog.ExpandCourseDialog;
import com.pelbelor.fep.aphone.event.LoginEvent;
import com.pelbelor.fep.aphone.entity.ApkVersionInfoEntity;
import com.pelbelor.fep.aphone.request.ApiResponse;
import com.pelbelor.fep.aphone.paper.AppPaths;
import com.pelbelor.fep.aphone.paper.PageType;
import com.pelbelor.fep.aphone.statistics.Statistics;
import com.pelbelor.fep.aphone.ui.SwitchView;
import com.pelbelor.fep.aphone.ui.ConfirmDialog;
import com.pelbelor.fep.aphone.util.RJReaderHelper;
import com.pelbelor.fep.aphone.util.ShareCallback;
import com.pelbelor.fep.aphone.util.ObjectUtils;
import com.pelbelor.fep.aphone.util.FileUtil;
import com.pelbelor.fep.aphone.util.AppEventNotifier;
import com.pelbelor.fep.aphone.util.hotfix.TinkerHelper;
import com.pelbelor.jjyy.aphone.R;

import java.io.File;
import java.util.List;

import zhl.common.base.CommonBaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import zhl.common.utils.PrefUtils;

/**
 * 设置和关于
 */
public class MeSettingActivity extends BaseActivity implements RequestCallback {
    @ViewInject(R.id.tv_back)
    private View backView;              //返回按钮
    @ViewInject(R.id.rl_setting_version)
    private RelativeLayout versionLayout;   //版本
    @ViewInject(R.id.tv_version)
    private TextView versionLabel;      //版本tag
    @ViewInject(R.id.tv_version_value)
    private TextView versionValue;      //版本号
    @ViewInject(R.id.iv_new)
    private ImageView newVersionIcon;   //有新版本图标
    @ViewInject(R.id.rl_about)
    private RelativeLayout aboutLayout; //关于
    @ViewInject(R.id.rl_mark)
    private RelativeLayout markLayout;  //去评分
    @ViewInject(R.id.rl_share)
    private RelativeLayout shareLayout; //去分享
    @ViewInject(R.id.rl_clear_cache)
    private RelativeLayout clearCacheLayout;    //清空缓存
    @ViewInject(R.id.tv_cache_size)
    private TextView cacheSizeText;     //缓存大小

    @ViewInject(R.id.tv_exit)
    private TextView exitText;   //退出登录
    @ViewInject(R.id.view_switch)
    private SwitchView wifiSwitch;  //省流量

    /**
     * True only after the user taps the version row; initData sets it false for the automatic
     * check, and onResponse and onFailure read it to decide whether to show a toast.
     */
    private boolean manualUpdateCheck;  //手动检查更新

    private UMShareListener shareListener;  //友盟分享监听接口
    /**
     * Zero means "not measured yet", so loadCacheSize rescans whenever it is 0, including when the
     * cache really is empty; any other value is shown directly.
     */
    private static int cacheSizeMb;     //缓存大小
    /** Set on the main thread when clearing starts, so a later measurement result is dropped. */
    private boolean cacheClearing;
    private RJReaderHelper readerHelper;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added for callers that are not a CommonBaseActivity, because
     * Android requires a new task when an activity is started from a non-activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MeSettingActivity.class);
        if (!(context instanceof CommonBaseActivity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_setting_activity);
        ViewUtils.inject(this);
        // Needed for onEventMainThread to receive LoginEvent; paired with the unregister call in
        // onDestroy.
        EventBus.getDefault().register(this);
        initData();
        bindListeners();
    }

    @Override
    public void bindListeners() {
        backView.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        markLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        exitText.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        // Each callback sets the switch state itself and stores it through ExpandCourseDialog, so
        // the value initData reads on the next visit matches what the user chose.
        wifiSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {
            @Override
            public void onOpened(View v) {
                wifiSwitch.setOpened(true);
                showToast("已开启wifi提示");
                ExpandCourseDialog.setWifiTipOpened((Context) context, true);
            }

            @Override
            public void onClosed(View v) {
                wifiSwitch.setOpened(false);
                showToast("已关闭wifi提示");
                ExpandCourseDialog.setWifiTipOpened((Context) context, false);
            }
        });
        // Passed to ShareHelper in the type 27 branch of onResponse; onResult reports an APP_SHARE
        // event and a statistics record once sharing completes.
        shareListener = new ShareCallback() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // 分享完成通知
                AppEventNotifier.report(AppEventNotifier.EventType.APP_SHARE, 0, 0);
                Statistics.record(2, 1);
            }
        };

        TinkerHelper.checkPatch();
        // Created here, after initData has run; clearCache, the logout event handler and onDestroy
        // all use it, and onDestroy checks it for null.
        readerHelper = new RJReaderHelper(this);

    }

    @Override
    public void initData() {
        // 省流量
        if (ExpandCourseDialog.isWifiTipOpened(this)) {
            wifiSwitch.setOpened(true);
        } else {
            wifiSwitch.setOpened(false);
        }
        versionValue.setText(String.format(getResources().getString(R.string.me_setting_version_value), ObjectUtils.getVersionName(this)));

        // 首次进入设置页面，如果有更新版本，提示有更新。否则请求更新检查。
        if (!PrefUtils.getBoolean(this, "KEY_IS_APK_UPDATE", false)) {
            execute(RequestFactory.create(24), this);
            // Keeps this background check silent: the response handler shows "already latest", and
            // onFailure shows an error, only when this flag is true.
            manualUpdateCheck = false;
            newVersionIcon.setVisibility(View.INVISIBLE);
        } else {
            newVersionIcon.setVisibility(View.VISIBLE);
        }
        loadCacheSize();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:  //退出设置
                finish();
                break;
            case R.id.rl_setting_version:   //检查更新
                // Set before the request so that the response or failure for this tap is reported
                // to the user with a toast.
                manualUpdateCheck = true;
                executeLoading(RequestFactory.create(24), this);
                break;
            case R.id.rl_clear_cache:   //清空缓存
                showClearCacheDialog();
                break;
            case R.id.rl_about: //关于
                WebViewActivity.start(this, PageType.ABOUT);
                break;
            case R.id.rl_mark:  //去评分
                openMarket();
                break;
            case R.id.rl_share: //去分享
                // The result is handled in the type 27 branch of onResponse, which chooses a
                // single-item or multi-item share.
                executeLoading(RequestFactory.create(27, 1), this);
                break;
            case R.id.tv_exit: // 退出
                // The dialog does not log out by itself here; logout runs in onEventMainThread
                // when a LOGIN_OUT LoginEvent arrives.
                MeExitDialogfragment.newInstance().show(this);
                break;
        }
    }

    /**
     * 清空缓存提醒
     */
    private void showClearCacheDialog() {
        // Declared final so the button listeners can dismiss this same dialog.
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setCancelable(true);
        dialog.setTitle("警告");
        dialog.setMessage("清理缓存后，所有课本图片、音频、视频数据将会被删除，点读课本时需要重新加载数据。是否立即清理缓存数据？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before clearing starts, so the loading indicator that
                // clearCache shows is not hidden behind it.
                clearCache();
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 清空图片缓存、音频缓存、视频缓存、缓存数据库
     */
    private void clearCache() {
        showLoading("正在清理");
        // Set on the main thread before the worker starts, so any size result from loadCacheSize
        // posted after this point is ignored and cannot overwrite "0兆". No code here sets it back
        // to false.
        cacheClearing = true;
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(500);
                // Cache databases and download records are cleared first. The same five
                // directories that loadCacheSize measures are deleted next; if a folder is added
                // to one list, it must be added to the other.
                ImageCache.getInstance().deleteAll();
                ResourceDownloader.getInstance().deleteAll();
                AudioCache.getInstance().deleteAll();
                BookCacheLookup.getInstance().deleteAll();
                VideoCache.getInstance().deleteAll();
                DownloadManager.clearAll();
                CacheCleaner.clearAll();

                FileUtil.deleteDir(ObjectUtils.getStoragePath() + "/zhljjyy/image/");
                FileUtil.deleteDir(ObjectUtils.getStoragePath() + "/zhljjyy/audio/");
                FileUtil.deleteDir(ObjectUtils.getStoragePath() + "/zhljjyy/videos/");
                FileUtil.deleteDir(ObjectUtils.getStoragePath() + "/zhljjyy/dubbing/");
                FileUtil.deleteDir(ObjectUtils.getStoragePath() + "/zhljjyy/srt/");

                // In-memory path, request and reader caches are cleared last. All of this work
                // runs on the worker thread.
                AppPaths.clear();
                RequestSender.clearCache();
                readerHelper.clearCache();
                if (handler != null && this != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on the main thread. Resetting cacheSizeMb to 0 makes the next
                            // loadCacheSize rescan instead of reusing the old figure.
                            cacheSizeMb = 0;
                            cacheSizeText.setText("0兆");
                            hideLoading();
                            showToast("清理完成");
                        }
                    });
                }
            }
        }.start();
    }

    /**
     * 打开应用商店
     */
    private void openMarket() {
        // Any exception, such as no app being able to handle the market: URI, falls back to a tip
        // toast instead of crashing.
        String strUrl = "market://details?id=" + getPackageName();
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setData(Uri.parse(strUrl));
            startActivity(intent);
        } catch (Exception e) {
            showToastRes(R.string.me_market_tip);
        }
    }

    /**
     * 查看现有缓存目录大小
     */
    private void loadCacheSize() {
        if (cacheSizeMb == 0) {
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Each folder's byte count is converted to megabytes as a float, and only the
                    // sum is truncated, so fractions add up: folders of 0.6 MB and 0.7 MB give
                    // 1.3, which displays as 1兆. Truncating each folder separately would show 0.
                    final int size = (int) (FileUtil.getFileSize(new File(ObjectUtils.getStoragePath() + "/zhljjyy/image/")) / 1024f / 1024f
                            + FileUtil.getFileSize(new File(ObjectUtils.getStoragePath() + "/zhljjyy/audio/")) / 1024f / 1024f
                            + FileUtil.getFileSize(new File(ObjectUtils.getStoragePath() + "/zhljjyy/videos/")) / 1024f / 1024f +
                            FileUtil.getFileSize(new File(ObjectUtils.getStoragePath() + "/zhljjyy/dubbing/")) / 1024f / 1024f +
                            FileUtil.getFileSize(new File(ObjectUtils.getStoragePath() + "/zhljjyy/srt/")) / 1024f / 1024f);
                    // The result must be applied on the main thread, so it is posted through
                    // handler instead of touching the views from the worker.
                    if (handler != null) {
                        handler.post(new Runnable() {

                            @Override
                            public void run() {
                                // Once clearing has started, this stale measurement is dropped and
                                // "0兆" stays on screen.
                                if (MeSettingActivity.this != null && !cacheClearing) {
                                    cacheSizeMb = size;
                                    cacheSizeText.setText(cacheSizeMb + "兆");
                                }
                            }
                        });
                    }
                }
            }).start();

        } else {
            // A previously measured non-zero size is reused without scanning the disk.
            cacheSizeText.setText(cacheSizeMb + "兆");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (readerHelper != null){
            readerHelper.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResponse(Request request, Response response) {
        // Any unsuccessful response shows the server message, whatever the request type.
        // hideLoading at the end runs on both paths.
        if (((ApiResponse) response).isSuccess()) {
            switch (request.getType()) {
                case 24: //更新检查结果
                    ApkVersionInfoEntity versionInfoResponse = (ApkVersionInfoEntity) response.getData();
                    int localCode = ObjectUtils.getVersionCode(this);
                    // A null entity or a server version code that is not higher than the local one
                    // is treated as "up to date". A higher code shows the badge, stores the update
                    // flag and opens ApkUpdateActivity with the version info.
                    if (versionInfoResponse != null && localCode < versionInfoResponse.version_code) {
                        newVersionIcon.setVisibility(View.VISIBLE);
                        PrefUtils.putBoolean(this, "KEY_IS_APK_UPDATE", true);
                        ApkUpdateActivity.start(activity, versionInfoResponse);

                    } else {
                        newVersionIcon.setVisibility(View.INVISIBLE);
                        if (manualUpdateCheck) {
                            ObjectUtils.showToast(this, "当前已经是最新版本");
                        }
                    }
                    break;
                case 27: //分享信息
                    List<SocializeShareEntity> shareContentEntity = (List<SocializeShareEntity>) response.getData();
                    // One entry uses the single-content share, several use the list share, and a
                    // null or empty list shows a retry toast.
                    if (shareContentEntity != null && shareContentEntity.size() > 0) {
                        if (shareContentEntity.size() == 1) {
                            ShareHelper.share(shareContentEntity.get(0), this, shareListener);
                        } else {
                            ShareHelper.share(shareContentEntity, this, shareListener);
                        }
                    } else {
                        showToast("分享内容获取失败，请重试！");
                    }
                    break;
            }
        } else {
            showToast(response.getMessage());
        }
        hideLoading();
    }

    @Override
    public void onFailure(Request request, String error) {
        // Failures of the automatic check stay silent; the error is shown only while
        // manualUpdateCheck is true.
        hideLoading();
        if (manualUpdateCheck) {
            showToast(error);
        }
    }

    /**
     * EventBus calls this method by its name on the main thread. Logout continues only if
     * readerHelper.logout() returns true.
     */
    public void onEventMainThread(LoginEvent event) {
        switch (event.type) {
            case LOGIN_OUT:
                if (readerHelper.logout()){
                    doLoginOut();
                }

                break;

        }
    }

    /**
     * Order: app-level logout, then customer-service (Unicorn) logout and option reset, then
     * download and cache cleanup, and finally the welcome screen is opened and this activity is
     * finished.
     */
    private void doLoginOut() {
        OwnApplicationLike.loginOut(this);
        Unicorn.logout();
        Unicorn.updateOptions(null);
        DownloadManager.clearAll();
        CacheCleaner.clearAll();

        WelcomeActivity.start(this);
        finish();
    }

    /**
     * 分享回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng share SDK receives the result here, so that shareListener callbacks can fire
        // when the user returns from the share target.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

}
