package com.pelbelor.xxxx.aphone.download;

import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.config.AppConfig;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import zhl.common.utils.FileNameUtil;

/**
 * Where a downloaded resource lies on the device. A resource with an id lies under its id, so
 * that the book pages find their audio, image and video by id alone; one without an id lies under
 * the MD5 of its address, in the folder of its type.
 */
public class DownloadPathResolver {

    /** The type of the PK opponents' recordings, kept beside the PK records by sentence id. */
    public static final int TYPE_PK_RECORD = -10001;
    /** Subtitles (a dub's .srt) lie by their file name, where the dubbing screen reads them. */
    public static final int TYPE_SUBTITLE = 4;

    public static String getRootDir() {
        return CommonUtils.getExternalStoragePath() + "/zhljjyy/";
    }

    public static String getLocalPath(int type, long id, String url) {
        if (type == TYPE_PK_RECORD) {
            return AppConfig.getPkRecordPath(id);
        }
        if (id != 0) {
            return getRootDir() + "file/res/" + id;
        }
        if (type == TYPE_SUBTITLE) {
            return AppConfig.getDownloadDir(0) + FileNameUtil.getFileName(url);
        }
        String name = CommonUtils.md5Upper(url == null ? "" : url);
        return getRootDir() + "file/" + type + "/" + name + getExtension(url);
    }

    public static String getFilePath(int type, long id, String url) {
        return getLocalPath(type, id, url);
    }

    /** The ".ext" of the address's file name, without its query, or "" when it has none. */
    private static String getExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        if (dot <= slash || path.length() - dot > 6) {
            return "";
        }
        return path.substring(dot);
    }
}
