/*
 * Collects the web page addresses the app opens. Most of them are made by appending a fixed path
 * to the base URL from AppConfig.getWebBaseUrl(). Since these are static final fields with
 * non-constant initializers, the base URL is read once, when WebUrls is first used. AppConfig must
 * therefore have its base URL ready before that point, and later changes to it are not seen.
 */
package com.pelbelor.xxxx.aphone.util.constant;

import zhl.common.utils.AppConfig;

public class WebUrls {
    /**
     * These three are complete literal addresses and do not depend on the AppConfig base URL.
     */
    public static final String TEST_URL = "http://192.168.1.66:8000/tt.html";
    public static final String SAMPLE_AUDIO_URL = "http://file-server.example/group1/M01/05/AA/dr5jH11ifXCIc68qAAAAPADrdAEAAIwDwIxWtwAAABU017.mp3";
    public static final String VIDEO_TEST_URL = "http://192.168.1.104:8091/views/videotest/videotest.html";
    public static final String COMPOSITION_URL = AppConfig.getWebBaseUrl() + "/app/views/cn/composition.html";
    public static final String IPA_URL = AppConfig.getWebBaseUrl() + "/app/views/ipa/ipa.html";
    public static final String THESIS_URL = AppConfig.getWebBaseUrl() + "/app/views/cn/thesis.html";
    public static final String QUESTION_PAPER_URL = AppConfig.getWebBaseUrl() + "/app/views/math/questionpaper.html";
    public static final String THINKING_MODEL_URL = AppConfig.getWebBaseUrl() + "/app/views/math/thinkingmodel.html";
    /**
     * This address already carries a query string, so any further parameters must be appended with
     * '&' rather than '?'.
     */
    public static final String COLLECTION_URL = AppConfig.getWebBaseUrl() + "/app/views/math/collection.html?business_id=7&type=2&source=0";
    public static final String BOOK_ANSWER_URL = AppConfig.getWebBaseUrl() + "/app/views/answers/bookAnswer.html";
    public static final String USER_SERVICE_AGREEMENT_URL = AppConfig.getWebBaseUrl() + "/app/views/agreement/userServeAgreement.html";
    public static final String USER_AGREEMENT_URL = AppConfig.getWebBaseUrl() + "/app/views/agreement/userAgreement.html";
    public static final String ACCOUNT_LOGOUT_AGREEMENT_URL = AppConfig.getWebBaseUrl() + "/app/views/account/accountLogoutAgreement.html";

    public static final String CANCEL_ACCOUNT_APPLICATION_URL = AppConfig.getWebBaseUrl() + "/app/views/account/cancelLationApplication.html";

    public static final String USER_CANCEL_AGREEMENT_URL = AppConfig.getWebBaseUrl() + "/app/views/agreement/userCancelAgreement.html";
    public static final String COMMON_SENSE_URL = AppConfig.getWebBaseUrl() + "/app/views/eyeshield/commonSense.html";

    public static final String CLOCK_IN_GAME_URL = AppConfig.getWebBaseUrl() + "/app/views/clock-in-game/index.html";


}
