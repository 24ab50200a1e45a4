/*
 * Sets up crash reporting with the Bugly CrashReport library and attaches the signed-in user to
 * reports, in both cases only when AppConfig.NET_ENV from zhl.common equals 1. initCrashReport
 * should run before setCrashUserData. Each method catches any Exception and prints it, so a setup
 * failure does not propagate as an exception to the caller.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.bugly.crashreport.CrashReport;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.personal.entity.UserEntity;

import zhl.common.utils.AppConfig;

/**
 * 异常收集工具类
 */

public class CrashReportHelper {

    /**
     * 初始化
     */
    public static void initCrashReport(Context context) {
        try {
            if (AppConfig.NET_ENV == 1) {
                // The strategy fixes the package name and channel, and the device is marked as not
                // a development device before init.
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
                strategy.setAppPackageName(context.getPackageName());
                strategy.setAppChannel("jijiao");
                CrashReport.setIsDevelopmentDevice(context, false);
                CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置收集数据
     */
    public static void setCrashUserData(Context context) {
        try {
            if (AppConfig.NET_ENV == 1) {
                UserEntity userEntity = OwnApplicationLike.getUserInfo();
                // A missing user or a user_id of 0 gets no data attached; an empty name or phone
                // is stored as a placeholder text rather than left blank.
                if (userEntity != null && userEntity.user_id != 0) {
                    CrashReport.setUserId(String.valueOf(userEntity.user_id));
                    CrashReport.putUserData(context, "userName", TextUtils.isEmpty(userEntity.real_name) ? "暂无" : userEntity.real_name);
                    CrashReport.putUserData(context, "userPhone", TextUtils.isEmpty(userEntity.phone) ? "暂无" : userEntity.phone);

                    CrashReport.putUserData(context, "netUrl", AppConfig.NET_ENV == 1 ? "正式环境" : "" + AppConfig.NET_ENV);
                    CrashReport.putUserData(context, "isDebug", String.valueOf(false));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
