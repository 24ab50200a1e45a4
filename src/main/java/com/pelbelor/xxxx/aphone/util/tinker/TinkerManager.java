package com.pelbelor.xxxx.aphone.util.tinker;

import com.tencent.tinker.entry.ApplicationLike;
import com.tencent.tinker.lib.tinker.TinkerApplicationHelper;
import com.tencent.tinker.lib.tinker.TinkerInstaller;
import com.tencent.tinker.lib.util.UpgradePatchRetry;

/**
 * Sets up the hot-patch library for the program: installs it once, lets a failed patch be tried
 * again, and drops the loaded patch when the program crashes soon after starting with it.
 */
public class TinkerManager {

    /** A crash within this time after the start is taken as caused by the patch. */
    private static final long QUICK_CRASH_MS = 10 * 1000;

    private static ApplicationLike applicationLike;
    private static boolean installed = false;
    private static long startTime;

    public static void setApplicationLike(ApplicationLike appLike) {
        applicationLike = appLike;
        startTime = System.currentTimeMillis();
    }

    public static ApplicationLike getApplicationLike() {
        return applicationLike;
    }

    /** Cleans the patch when the program crashes right after starting with one loaded. */
    public static void initCrashProtect() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                if (applicationLike != null && System.currentTimeMillis() - startTime < QUICK_CRASH_MS
                        && TinkerApplicationHelper.isTinkerLoadSuccess(applicationLike)) {
                    TinkerApplicationHelper.cleanPatch(applicationLike);
                }
                if (previous != null) {
                    previous.uncaughtException(thread, ex);
                }
            }
        });
    }

    public static void setRetryEnable(boolean enable) {
        if (applicationLike != null) {
            UpgradePatchRetry.getInstance(applicationLike.getApplication()).setRetryEnable(enable);
        }
    }

    public static void install(ApplicationLike appLike) {
        if (installed) {
            return;
        }
        TinkerInstaller.install(appLike);
        installed = true;
    }
}
