/*
 * Settings screen that links rows to navigation, sharing, a version check, cache clearing,
 * app-market rating and logout, and holds switches for Wi-Fi prompts and eye protection. Network
 * work uses request type 24 for the version and type 27 for share content; both are answered in
 * onRequestSuccess and onRequestFailed, where manualVersionCheck decides whether the "already
 * latest" toast and failure toasts appear. The cache size is measured on a background thread and
 * kept in the static cacheSizeMb. clearCache empties databases and folders on another thread and
 * uses cacheClearing to drop a measurement that finishes later. Logout runs through EventBus: the
 * dialog posts a LoginEvent, and onEventMainThread receives it only because onCreate registered
 * the activity.
 */
package com.pelbelor.xxxx.aphone.personal.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.qiyukf.unicorn.api.Unicorn;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.umeng.socialize.UMShareAPI;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.R;
import com.pelbelor.xxxx.aphone.dao.BookDownloadInfoDao;
import com.pelbelor.xxxx.aphone.dao.BookPageDao;
import com.pelbelor.xxxx.aphone.dao.BookVersionDao;
import com.pelbelor.xxxx.aphone.dao.ContentDao;
import com.pelbelor.xxxx.aphone.dao.DubDao;
import com.pelbelor.xxxx.aphone.dao.ResourceFileDao;
import com.pelbelor.xxxx.aphone.common.activity.StatisticsBaseActivity;
import com.pelbelor.xxxx.aphone.common.share.ShareHelper;
import com.pelbelor.xxxx.aphone.common.share.ShareResultListener;
import com.pelbelor.xxxx.aphone.common.entity.SocializeShareEntity;
import com.pelbelor.xxxx.aphone.event.LoginEvent;
import com.pelbelor.xxxx.aphone.request.ApiRequest;
import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.dialog.DialogHelper;
import com.pelbelor.xxxx.aphone.english.dao.PreviewDao;
import com.pelbelor.xxxx.aphone.english.dao.ZHLTimeBookDao;
import com.pelbelor.xxxx.aphone.english.activity.discover.WebViewActivity;
import com.pelbelor.xxxx.aphone.entity.ApkVersionInfoEntity;
import com.pelbelor.xxxx.aphone.entity.SubjectEnum;
import com.pelbelor.xxxx.aphone.personal.activity.login.LoginActivity;
import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.ui.MessageDialog;
import com.pelbelor.xxxx.aphone.ui.SwitchView;
import com.pelbelor.xxxx.aphone.util.AwardHelper;
import com.pelbelor.xxxx.aphone.util.CommonUtils;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.RJReaderHelper;
import com.pelbelor.xxxx.aphone.util.ShareUrlUtil;
import com.pelbelor.xxxx.aphone.util.UrlParamUtil;
import com.pelbelor.xxxx.aphone.util.eyeshield.EyeShieldManager;
import com.pelbelor.xxxx.aphone.util.statistics.StatisticsAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.List;

import zhl.common.base.BaseActivity;
import zhl.common.request.RequestCallback;
import zhl.common.request.RequestFactory;
import zhl.common.request.RequestSender;
import zhl.common.request.Request;
import zhl.common.request.Response;
import zhl.common.utils.SharedPrefUtil;

/**
 * 设置
 */
public class MeSettingActivity extends StatisticsBaseActivity implements RequestCallback {

    @ViewInject(R.id.tv_back)
    private TextView backView;

    @ViewInject(R.id.rl_setting_version)
    private RelativeLayout versionLayout;

    @ViewInject(R.id.tv_version)
    private TextView versionLabel;

    @ViewInject(R.id.tv_version_value)
    private TextView versionValueView;

    @ViewInject(R.id.iv_new)
    private ImageView newVersionIcon;

    @ViewInject(R.id.rl_person)
    private RelativeLayout personLayout;

    @ViewInject(R.id.rl_safe)
    private RelativeLayout safeLayout;

    @ViewInject(R.id.rl_about)
    private RelativeLayout aboutLayout;

    @ViewInject(R.id.rl_mark)
    private RelativeLayout markLayout;

    @ViewInject(R.id.rl_share)
    private RelativeLayout shareLayout;

    @ViewInject(R.id.rl_clear_cache)
    private RelativeLayout clearCacheLayout;

    @ViewInject(R.id.tv_cache_size)
    private TextView cacheSizeView;

    @ViewInject(R.id.tv_exit)
    private TextView exitView;

    @ViewInject(R.id.view_switch)
    private SwitchView wifiSwitch;

    @ViewInject(R.id.tb_eye_switch)
    private ToggleButton eyeSwitch;

    /**
     * True only after the user taps the version row; the automatic check in initComponentValue
     * sets it false, so that check shows no "already latest" toast and its failures stay silent.
     */
    private boolean manualVersionCheck;

    /**
     * Built in initComponentEvent and handed to ShareHelper; besides the base handling, each share
     * result also triggers the APP_SHARE award.
     */
    private ShareResultListener shareListener;

    /**
     * Created in initComponentEvent, cleared during cache clearing, asked to log out in
     * onEventMainThread and released in onDestroy.
     */
    private RJReaderHelper readerHelper;

    /**
     * Static, so the value outlives this activity and a later settings screen reuses it without
     * walking the folders. 0 means "not measured", so a real total below 1 MB, which truncates to
     * 0, is measured again on every open. clearCache also resets it to 0.
     */
    private static int cacheSizeMb;

    /** Set on the main thread when clearing starts, so a later measurement result is dropped. */
    private boolean cacheClearing;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added when the caller is not a BaseActivity, for example an
     * application context; Android requires that flag when an activity is started from outside an
     * activity context.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MeSettingActivity.class);
        if (!(context instanceof BaseActivity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_setting_activity);
        ViewUtils.inject(this);
        // Paired with EventBus.getDefault().unregister(this) in onDestroy; onEventMainThread takes the LoginEvent that
        // the logout dialog sends.
        EventBus.getDefault().register(this);
        initComponentValue();
        initComponentEvent();
    }

    @Override
    public void initComponentEvent() {
        backView.setOnClickListener(this);
        versionLayout.setOnClickListener(this);
        personLayout.setOnClickListener(this);
        safeLayout.setOnClickListener(this);
        aboutLayout.setOnClickListener(this);
        markLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        exitView.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        // Each state change sets the switch, shows a toast and stores the choice through
        // DialogHelper.setWifiNotify, which initComponentValue reads on the next open.
        wifiSwitch.setOnStateChangedListener(new SwitchView.OnStateChangedListener() {

            @Override
            public void onOpened(View view) {
                wifiSwitch.setOpened(true);
                toast("已开启wifi提示");
                DialogHelper.setWifiNotify(activity, true);
            }

            @Override
            public void onClosed(View view) {
                wifiSwitch.setOpened(false);
                toast("已关闭wifi提示");
                DialogHelper.setWifiNotify(activity, false);
            }
        });

        // The empty first argument and the "设置" label are passed to ShareResultListener; onResult
        // keeps the base behaviour and then adds the share award.
        shareListener = new ShareResultListener("", "设置") {
            @Override
            public void onResult(com.umeng.socialize.bean.SHARE_MEDIA platform) {
                super.onResult(platform);
                AwardHelper.awardAction(AwardHelper.AwardType.APP_SHARE, 0, 0);
            }
        };

        StatisticsAgent.onSettingInit();

        readerHelper = new RJReaderHelper(this);
        // The stored state is applied before the listener is attached, so opening the screen
        // neither fires onCheckedChanged nor shows the "closed" toast.
        eyeSwitch.setChecked(EyeShieldManager.getInstance().isEnabled());
        eyeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SensorsDataInstrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                EyeShieldManager.getInstance().setEnabled(isChecked);
                // Only turning the feature off shows a toast; turning it on is silent.
                if (!isChecked) {
                    toast("您已关闭护眼提示功能，将不会再有护眼弹窗提醒");
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });
    }

    @Override
    public void initComponentValue() {
        // The switch mirrors the stored Wi-Fi prompt preference each time the screen opens.
        if (DialogHelper.isWifiNotify(this)) {
            wifiSwitch.setOpened(true);
        } else {
            wifiSwitch.setOpened(false);
        }

        versionValueView.setText(String.format(getResources().getString(R.string.me_setting_version_value), CommonUtils.getVersionName(this)));

        // Once a newer version has been found, KEY_IS_APK_UPDATE stays true and the icon is shown
        // without asking the server. Otherwise a silent check runs, and the icon stays hidden
        // until its result arrives.
        if (!SharedPrefUtil.getBoolean(this, "KEY_IS_APK_UPDATE", false)) {
            execute(RequestFactory.create(24), this);
            manualVersionCheck = false;
            newVersionIcon.setVisibility(View.INVISIBLE);
        } else {
            newVersionIcon.setVisibility(View.VISIBLE);
        }

        // Measures the cache size, or shows the static value if one is already held.
        updateCacheSize();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_exit:
                showLogoutDialog();
                break;

            case R.id.rl_share:
                // Fetches the share content (type 27 with argument 1) behind a cancellable loading
                // dialog; onRequestSuccess chooses between a direct share and the share board.
                executeLoadingCanStop(RequestFactory.create(27, 1), this);
                break;

            case R.id.rl_person:
                MeUserInfoActivity.start(this);
                break;

            case R.id.rl_safe:
                AccountSecurityActivity.start(this);
                break;

            case R.id.rl_clear_cache:
                showClearCacheDialog();
                break;

            case R.id.rl_setting_version:
                // The flag is set before sending, so the result toasts are shown for this check.
                manualVersionCheck = true;
                executeLoadingCanStop(RequestFactory.create(24), this);
                break;

            case R.id.rl_about:
                // The About page is opened with the English subject id appended to its URL.
                WebViewActivity.startWithUrl(this, UrlParamUtil.appendSubjectId(AppConfig.ABOUT_US_URL, SubjectEnum.ENGLISH.getSubjectId()));
                break;

            case R.id.rl_mark:
                openAppMarket();
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void showLogoutDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setCancelable(true);
        dialog.setTitle("提示");
        dialog.setMessage("退出登录?");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The dialog is dismissed here; onEventMainThread handles the event, and
                // logout() then finishes the activity.
                dialog.dismiss();
                EventBus.getDefault().post(new LoginEvent(LoginEvent.LoginType.LOGIN_OUT, null));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    private void showClearCacheDialog() {
        final MessageDialog dialog = new MessageDialog(this);
        dialog.setCancelable(true);
        dialog.setTitle("提示");
        dialog.setMessage("清理缓存后，所有课本图片、音频、视频数据将会被删除，点读课本时需要重新加载数据。是否立即清理缓存数据？");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                clearCache();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        dialog.show();
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        showLoadingDialog("正在清理");
        // Set on the main thread before the worker starts, so a size measurement still in flight
        // is discarded when it posts back; it stays true for the rest of this activity's life.
        cacheClearing = true;
        new Thread() {
            @Override
            public void run() {
                SystemClock.sleep(500);
                // Database tables are emptied first. Only BookPageDao's deleteAll is wrapped,
                // because it declares the checked DbException; a failure there is printed and
                // clearing continues.
                BookDownloadInfoDao.getInstance().deleteAll();
                ResourceFileDao.getInstance().deleteAll();
                ContentDao.getInstance().deleteAll();
                BookVersionDao.getInstance().deleteAll();
                ZHLTimeBookDao.create().deleteAll();
                PreviewDao.getInstance().deleteAll();
                try {
                    BookPageDao.getInstance().deleteAll();
                } catch (DbException e) {
                    e.printStackTrace();
                }
                DubDao.getInstance().deleteAll();
                // Running resource and task downloads are stopped before their folders are
                // deleted.
                ResourceDownloader.stopAll();
                DownloadTask.stopAll();

                // These are the same six folders that updateCacheSize adds up, so the size shown
                // matches what is removed.
                FileOps.deletePath(CommonUtils.getExternalStoragePath() + "/zhljjyy/image/");
                FileOps.deletePath(CommonUtils.getExternalStoragePath() + "/zhljjyy/audio/");
                FileOps.deletePath(CommonUtils.getExternalStoragePath() + "/zhljjyy/videos/Android/data/");
                FileOps.deletePath(CommonUtils.getExternalStoragePath() + "/zhljjyy/dubbing/");
                FileOps.deletePath(CommonUtils.getExternalStoragePath() + "/zhljjyy/srt/");
                FileOps.deletePath(CommonUtils.getExternalStoragePath() + "/zhljjyy/file/");

                AppConfig.createDirectories();
                RequestSender.clear();
                readerHelper.clearCache();
                // The worker thread cannot touch views, so the result is posted to the main thread
                // through handler; setting cacheSizeMb to 0 makes the next screen measure again.
                if (handler != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            cacheSizeMb = 0;
                            cacheSizeView.setText("0兆");
                            hideLoadingDialog();
                            toast("清理完成");
                        }
                    });
                }
            }
        }.start();
    }

    private void openAppMarket() {
        // The market URI is built from this app's package name; if no app can handle it,
        // startActivity throws and the catch shows a toast naming the app.
        String mAddress = "market://details?id=" + getPackageName();
        try {
            Intent marketIntent = new Intent("android.intent.action.VIEW");
            marketIntent.setData(Uri.parse(mAddress));
            startActivity(marketIntent);
        } catch (Exception e) {
            toast("找不到应用市场,无法对" + CommonUtils.getAppName(this) + "评分");
        }
    }

    /**
     * When cacheSizeMb is 0, the six cache folders are measured on a background thread. Each
     * folder size is divided by 1024 twice to give megabytes, and the sum is truncated; for
     * example, folders of 1.6 and 0.5 MB show "2兆".
     */
    private void updateCacheSize() {
        if (cacheSizeMb == 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    float imageFileSize = FileOps.folderSize(new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/image/")) / 1024.0F / 1024.0F;
                    float audioSize = FileOps.folderSize(new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/audio/")) / 1024.0F / 1024.0F;

                    float videoSize = FileOps.folderSize(new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/videos/Android/data/")) / 1024.0F / 1024.0F;

                    float dubbingSize = FileOps.folderSize(new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/dubbing/")) / 1024.0F / 1024.0F;

                    float srtSize = FileOps.folderSize(new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/srt/")) / 1024.0F / 1024.0F;
                    float filesize = FileOps.folderSize(new File(CommonUtils.getExternalStoragePath() + "/zhljjyy/file/")) / 1024.0F / 1024.0F;

                    final int size = (int) (imageFileSize + audioSize + videoSize + dubbingSize + srtSize + filesize);

                    // The size is applied on the main thread and dropped when clearing has
                    // started, so a late measurement cannot overwrite the "0兆" set by clearCache.
                    if (handler != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (!cacheClearing) {
                                    cacheSizeMb = size;
                                    cacheSizeView.setText(cacheSizeMb + "兆");
                                }
                            }
                        });
                    }
                }
            }).start();
        } else {
            // A held value is shown directly, without walking the folders again.
            cacheSizeView.setText(cacheSizeMb + "兆");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // readerHelper is created in initComponentEvent, so it is checked for null before release.
        if (readerHelper != null) {
            readerHelper.release();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to Umeng's UMShareAPI, which receives the outcome of platform
        // share screens through this call.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestSuccess(Request r, Response response) {
        ApiRequest request = (ApiRequest) response;
        if (request.isSuccess()) {
            switch (r.getType()) {
                case 27:
                    // The data is cast unchecked to a list of share entities; a null or empty list
                    // gives the retry toast.
                    List<SocializeShareEntity> shareEntities = (List<SocializeShareEntity>) response.getData();
                    if (shareEntities != null && shareEntities.size() > 0) {

                        for (SocializeShareEntity s : shareEntities) {
                            // Each share URL first gets the English subject id, then ShareUrlUtil
                            // adds the common share parameters to all entities.
                            s.share_url = UrlParamUtil.appendSubjectId(s.share_url, SubjectEnum.ENGLISH.getSubjectId());
                        }

                        ShareUrlUtil.appendShareParams(shareEntities);

                        // With one entity the share starts at once; with more, the user picks from
                        // the share board.
                        if (shareEntities.size() == 1) {
                            ShareHelper.share(shareEntities.get(0), this, shareListener);
                        } else {
                            ShareHelper.showShareBoard(shareEntities, this, shareListener);
                        }
                    } else {
                        toast("分享内容获取失败，请重试！");
                    }
                    break;

                case 24:
                    ApkVersionInfoEntity apkVersionInfoEntity = (ApkVersionInfoEntity) response.getData();
                    int versionCode = CommonUtils.getVersionCode(this);
                    // An update exists only when the server's version_code is higher than the
                    // installed one. For example, installed 120 and server 121 shows the icon,
                    // stores the flag and opens ApkUpdateActivity, while server 120 hides the
                    // icon.
                    if (apkVersionInfoEntity != null && versionCode < apkVersionInfoEntity.version_code) {
                        newVersionIcon.setVisibility(View.VISIBLE);
                        SharedPrefUtil.putBoolean(this, "KEY_IS_APK_UPDATE", true);
                        ApkUpdateActivity.start(context, apkVersionInfoEntity);
                    } else {
                        newVersionIcon.setVisibility(View.INVISIBLE);
                        if (manualVersionCheck) {
                            CommonUtils.showToast(this, "当前已经是最新版本");
                        }
                    }
                    break;
            }
        } else {
            // Server refusals toast for either request, including the automatic version check;
            // only the failures in onRequestFailed depend on manualVersionCheck.
            toast(response.getMessage());
        }
        hideLoadingDialog();
    }

    @Override
    public void onRequestFailed(Request r, String errorInfo) {
        hideLoadingDialog();
        // The toast depends only on manualVersionCheck, so a failed share request stays silent
        // unless the version row was tapped earlier.
        if (manualVersionCheck) {
            toast(errorInfo);
        }
    }

    /**
     * EventBus calls methods with this name on the main thread. The full logout runs only when
     * readerHelper.logout() returns true; otherwise this handler does nothing more.
     */
    public void onEventMainThread(LoginEvent event) {
        switch (event.type) {
            case LOGIN_OUT:
                if (readerHelper.logout()) {
                    logout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Clears the stored login, logs out of Unicorn and resets its options, stops all downloads,
     * then opens LoginActivity and closes this screen.
     */
    private void logout() {
        hideLoadingDialog();
        OwnApplicationLike.loginOut(this);
        Unicorn.logout();
        Unicorn.updateOptions(null);
        ResourceDownloader.stopAll();
        DownloadTask.stopAll();
        LoginActivity.start(this);
        finish();
    }
}
