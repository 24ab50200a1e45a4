package com.pelbelor.xxxx.aphone.util;

/**
 * Where the files of a downloaded task video lie: its audio, its drawing data and its images.
 */
public class VideoCacheManager {

    private static String videoDir(long videoId) {
        return CommonUtils.getExternalStoragePath() + "/zhljjyy/tsd/video/" + videoId + "/";
    }

    public static String getAudioPath(long videoId) {
        return videoDir(videoId) + "audio.mp3";
    }

    public static String getDbPath(long videoId) {
        return CommonUtils.getExternalStoragePath() + "/zhljjyy/tsd/db/" + videoId;
    }

    public static String getImagePathByUrl(String url) {
        return CommonUtils.getExternalStoragePath() + "/zhljjyy/tsd/image/" + CommonUtils.md5Upper(url == null ? "" : url);
    }
}
