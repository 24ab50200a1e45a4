package com.pelbelor.xxxx.aphone.data;

import com.pelbelor.xxxx.aphone.download.DownloadPathResolver;

/**
 * The web pages of the courseware, live and coin parts, and the courseware's video cache.
 */
public class AppConfig {

    private static final String WEB = zhl.common.utils.AppConfig.getWebBaseUrl();

    /** Carries a query already; the caller appends its parameters with "&". */
    public static final String pptEvaluateUrl = WEB + "/app/views/courseware/evaluate.html?business_id=7";
    public static final String LIVE_DETAIL_PAGE = WEB + "/app/views/live/detail.html";
    public static final String LIVE_FINISHED_PAGE = WEB + "/app/views/live/finished.html";
    public static final String COIN_URL = com.pelbelor.xxxx.aphone.config.AppConfig.ZHIHUIBI_URL;

    /** The folder where the courseware keeps the videos it downloaded. */
    public static String getLocalVideoCache() {
        return DownloadPathResolver.getRootDir() + "videos/Android/pptvideo/";
    }
}
