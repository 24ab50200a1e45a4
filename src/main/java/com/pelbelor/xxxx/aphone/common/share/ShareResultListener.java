/*
 * Warns when the target client app is missing and records third-party shares. onStart is the only
 * callback with work: it checks the install through UMShareAPI, or through the installed-package
 * list for DingTalk. If the app is absent it shows a toast through runOnUIThread and stops.
 * Otherwise it records the share with SensorsEventTracker when an app secret was given. onResult,
 * onError and onCancel do nothing.
 */
package com.pelbelor.xxxx.aphone.common.share;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.util.SensorsEventTracker;

import java.util.List;

import zhl.common.base.AppContext;

/**
 * 统计第三方分享
 */
public class ShareResultListener implements UMShareListener {

    private static final String DINGTALK_PACKAGE = "com.alibaba.android.rimet";
    private static final String DEFAULT_CODE = "2008";
    /**
     * Both go to the tracker; an empty appSecret turns tracking off.
     */
    private String appId;
    private String appSecret;

    public ShareResultListener(String appId, String appSecret) {
        this.appId = appId;
        this.appSecret = appSecret;
    }

    @Override
    public void onStart(final SHARE_MEDIA platform) {
        // Exceptions from the install check, the toast posting or tracking are caught here, so
        // onStart never throws one.
        try {
            if (!isAppInstalled(platform)) {
                OwnApplicationLike.runOnUIThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AppContext.getInstance().getContext(), "未安装" + getInstallName(platform) + "客户端", Toast.LENGTH_SHORT).show();
                    }
                });
                // A missing app is never recorded, because this return skips the tracking step.
                return;
            }
            if (!TextUtils.isEmpty(appSecret)) {
                SensorsEventTracker.trackShareApp(appId, appSecret, getTrackName(platform));
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onResult(SHARE_MEDIA platform) {
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable t) {
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {

    }

    /**
     * Client name for the toast: WEIXIN and WEIXIN_CIRCLE share one name, QQ and QZONE another,
     * and unlisted platforms give an empty name.
     */
    private String getInstallName(SHARE_MEDIA platform) {
        String trackName = "";
        switch (platform) {
            case WEIXIN:
                trackName = "微信";
                break;
            case WEIXIN_CIRCLE:
                trackName = "微信";
                break;
            case QQ:
                trackName = "QQ";
                break;
            case QZONE:
                trackName = "QQ";
                break;
            case DINGTALK:
                trackName = "钉钉";
                break;
        }
        return trackName;
    }

    /**
     * Unlike getInstallName, each of the five platforms gets its own name here, and unlisted ones
     * give an empty string.
     */
    private String getTrackName(SHARE_MEDIA platform) {
        String trackName = "";
        switch (platform) {
            case WEIXIN:
                trackName = "微信";
                break;
            case WEIXIN_CIRCLE:
                trackName = "微信朋友圈";
                break;
            case QQ:
                trackName = "QQ";
                break;
            case QZONE:
                trackName = "QQ空间";
                break;
            case DINGTALK:
                trackName = "钉钉";
                break;
        }
        return trackName;
    }

    private boolean isAppInstalled(SHARE_MEDIA platform) {
        if (platform.equals(SHARE_MEDIA.DINGTALK)) {
            return isDingTalkInstalled(AppContext.getInstance().getContext());
        } else {
            SHARE_MEDIA usePlatform = platform;
            // QZONE is checked as QQ, in line with getInstallName.
            if (usePlatform.equals(SHARE_MEDIA.QZONE)) {
                usePlatform = SHARE_MEDIA.QQ;
            }
            return UMShareAPI.get(AppContext.getInstance().getContext()).isInstall(AppContext.getInstance().getContext(), usePlatform);
        }
    }


    /**
     * 判断钉钉是否安装，查询失败时按已安装处理
     */
    public static boolean isDingTalkInstalled(Context context) {
        try {
            List<PackageInfo> pinfo = null;

            // Scans every installed package for an exact name match; flag 0 asks for no extra
            // package details.
            pinfo = context.getPackageManager().getInstalledPackages(0);
            if (pinfo != null) {
                for (int i = 0; i < pinfo.size(); i++) {
                    String pn = pinfo.get(i).packageName;
                    if (pn.equals(DINGTALK_PACKAGE)) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Exception e) {
            return true;
        }
    }
}
