/*
 * Builds the full addresses of the program's web pages by joining AppConfig's web base URL with a
 * fixed path when the class first loads; each field keeps that value, so a base URL that changes
 * later is not reflected here.
 */
package com.pelbelor.xxxx.aphone.util.constant;

import zhl.common.utils.AppConfig;

/**
 * The web pages of the classmate circle, the PK contests, the medals and the mall, on the web
 * server that the server setting names. Callers append their query.
 */
public class AppUrls {
    /**
     * The three PK pages share the "/app/views/pk/" folder, so a base B gives B +
     * "/app/views/pk/pk.html" here.
     */
    public static final String PK_URL = AppConfig.getWebBaseUrl() + "/app/views/pk/pk.html";
    public static final String PK_TOPIC_URL = AppConfig.getWebBaseUrl() + "/app/views/pk/topic.html";
    public static final String PK_SIGN_UP_URL = AppConfig.getWebBaseUrl() + "/app/views/pk/signup.html";
    /**
     * This is the activity sign-up page, not the PK one above, although both files are named
     * signup.html.
     */
    public static final String SIGN_UP_URL = AppConfig.getWebBaseUrl() + "/app/views/activity/signup.html";
    public static final String ACTIVITY_URL = AppConfig.getWebBaseUrl() + "/app/views/activity/activity.html";
    public static final String LEARN_URL = AppConfig.getWebBaseUrl() + "/app/views/learn/learn.html";
    public static final String COURSE_URL = AppConfig.getWebBaseUrl() + "/app/views/course/course.html";
    public static final String AI_STUDY_URL = AppConfig.getWebBaseUrl() + "/app/views/ai/study.html";
    public static final String MALL_URL = AppConfig.getWebBaseUrl() + "/app/views/mall/mall.html";
    /**
     * The medal page and the user's own medals page share the medal folder.
     */
    public static final String MEDAL_URL = AppConfig.getWebBaseUrl() + "/app/views/medal/medal.html";
    public static final String MY_MEDAL_URL = AppConfig.getWebBaseUrl() + "/app/views/medal/mymedal.html";
    public static final String POINT_READ_URL = AppConfig.getWebBaseUrl() + "/app/views/pointread/pointread.html";
    /**
     * Both business pages share one folder; callers append their own query to either.
     */
    public static final String BUSINESS_URL = AppConfig.getWebBaseUrl() + "/app/views/business/business.html";
    public static final String BUSINESS_PAGE_URL = AppConfig.getWebBaseUrl() + "/app/views/business/page.html";
}
