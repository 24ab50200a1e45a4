package com.pelbelor.xxxx.aphone.config;

import com.pelbelor.xxxx.aphone.download.DownloadPathResolver;

import java.io.File;

/**
 * The program's web pages (on the web server that the server setting names) and its folders on
 * the device.
 */
public class AppConfig {

    public static final boolean IS_DEBUG = false;

    private static final String WEB = zhl.common.utils.AppConfig.getWebBaseUrl();

    public static final String MEMBER_PAGE_URL = WEB + "/app/views/member/member.html";
    public static final String VIP_URL = WEB + "/app/views/member/vip.html";
    public static final String MY_COUPON_URL = WEB + "/app/views/member/coupon.html";
    public static final String CARD_LIST_URL = WEB + "/app/views/member/cardlist.html";
    public static final String ZHIHUIBI_URL = WEB + "/app/views/coin/coin.html";
    public static final String MALL_URL = WEB + "/app/views/mall/mall.html";
    public static final String DISCOVERY_URL = WEB + "/app/views/discovery/discovery.html";
    public static final String ABOUT_US_URL = WEB + "/app/views/about/aboutus.html";
    public static final String EYESHIELD_URL = WEB + "/app/views/eyeshield/eyeshield.html";
    public static final String HOME_ABC_TIME_URL = WEB + "/app/views/abctime/home.html";
    public static final String PHOTO_SEARCH_URL = WEB + "/app/views/ai/photosearch.html";
    public static final String EN_PHOTO_SUPPORT_URL = WEB + "/app/views/ai/ensupport.html";
    public static final String MATH_PHOTO_SUPPORT_URL = WEB + "/app/views/ai/mathsupport.html";
    public static final String MATH_EXERCISE_URL = WEB + "/app/views/math/exercise.html";
    /** The stroke name is appended. */
    public static final String WRITE_COURSE_URL = WEB + "/app/views/cn/writecourse.html?stroke_name=";

    private static String root() {
        return DownloadPathResolver.getRootDir();
    }

    /** Makes the program's folders. */
    public static void createDirectories() {
        String[] dirs = {getRecordDir(), getAudioRecordDir(), getEmigratedRecordDir(), getRecordCacheDir(),
                getPkRecordDir(), getDubVideoDir(), root() + "file/res/"};
        for (String dir : dirs) {
            new File(dir).mkdirs();
        }
    }

    // ---- downloaded resources, by id ----

    public static String getAudioFilePath(long audioId) {
        return DownloadPathResolver.getLocalPath(2, audioId, null);
    }

    public static String getAudioPath(long audioId) {
        return getAudioFilePath(audioId);
    }

    public static String getImageFilePath(long imageId) {
        return DownloadPathResolver.getLocalPath(1, imageId, null);
    }

    public static String getImagePath(long imageId) {
        return getImageFilePath(imageId);
    }

    public static String getVideoFilePath(long videoId) {
        return DownloadPathResolver.getLocalPath(3, videoId, null);
    }

    public static String getVideoPath(long videoId) {
        return getVideoFilePath(videoId);
    }

    /** The folder of one material's files. */
    public static String getResourcePath(int materialId) {
        return root() + "file/material/" + materialId + "/";
    }

    /** A downloaded resource, by its id (where the downloader puts it). */
    public static String getResourcePath(long resourceId) {
        return DownloadPathResolver.getLocalPath(0, resourceId, null);
    }

    // ---- the user's recordings ----

    public static String getRecordDir() {
        return root() + "record/";
    }

    public static String getAudioRecordDir() {
        return root() + "record/audio/";
    }

    public static String getEmigratedRecordDir() {
        return root() + "record/emigrated/";
    }

    public static String getRecordCacheDir() {
        return root() + "record/cache/";
    }

    public static String getPkRecordDir() {
        return root() + "record/pk/";
    }

    /** The PK recording of one sentence (the opponent's, downloaded by sentence id). */
    public static String getPkRecordPath(long sentenceId) {
        return getPkRecordDir() + sentenceId;
    }

    /** The downloaded image of an exam page, by its image id. */
    public static String getExamRecordPath(long imageId) {
        return getImageFilePath(imageId);
    }

    public static String getDubVideoDir() {
        return root() + "dubbing/video/";
    }

    /** The user's dubbing of one sentence, by its audio id. */
    public static String getDubbingPath(long audioId) {
        return root() + "dubbing/" + audioId;
    }

    /** The folder of the downloaded files of a type (0 subtitles). */
    public static String getDownloadDir(int type) {
        return root() + "file/download/" + type + "/";
    }
}
