/*
 * Static helpers for audio files: copyFile appends one file's bytes to another, concatFiles joins
 * several files into one by appending each in list order, and extractDuration reads a media file's
 * duration string with MediaMetadataRetriever.
 */
package com.pelbelor.xxxx.aphone.english.activity.zhltime;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;

import com.pelbelor.image.util.ImageUrlHelper;
import com.pelbelor.xxxx.aphone.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;

public class AudioFileUtils {
    /**
     * Streams the source in 4 KB chunks onto the end of the target. The target is opened in append
     * mode, so its existing content is kept and a missing target is created. Both streams are
     * closed in finally blocks, the output first.
     */
    public static void copyFile(String oldPath, String newPath) throws Exception {
        File sourceFile = new File(oldPath);
        File targetFile = new File(newPath);
        FileInputStream inStream = new FileInputStream(sourceFile);
        try {
            FileOutputStream fs = new FileOutputStream(targetFile, true);
            try {
                byte[] buffer = new byte[1024 * 4];
                int length;
                while ((length = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, length);
                }
            } finally {
                fs.close();
            }
        } finally {
            inStream.close();
        }
    }

    /**
     * Appends each path to distPath in list order, so an existing distPath keeps its old bytes at
     * the start. The first failing copy ends the loop and is only printed, and files already
     * appended stay in distPath.
     */
    public static void concatFiles(List<String> paths, String distPath) {
        try {
            Logger.debugDefault("compose_path before:" + System.currentTimeMillis());
            for (String tmpPath : paths) {
                copyFile(tmpPath, distPath);
            }
            Logger.debugDefault("compose_path after:" + System.currentTimeMillis());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取时长（毫秒）
     */
    public static String extractDuration(Context context, String path) {
        // Stays null when path is null or reading fails, so callers must handle a null return.
        String duration = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (path != null) {
                HashMap<String, String> headers = null;
                if (headers == null) {
                    headers = new HashMap<String, String>();
                    headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                }
                // From API 24 the path is turned into a Uri and read through the context, without
                // the headers. Older versions pass the path together with the User-Agent header.
                if (Build.VERSION.SDK_INT >= 24) {
                    Uri uri = ImageUrlHelper.getUri(path);
                    mmr.setDataSource(context, uri);
                } else {
                    mmr.setDataSource(path, headers);
                }
            }
            duration = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION); //时长(毫秒)
        } catch (Exception ex) {
            Logger.errorDefault("MediaMetadataRetriever:" + ex.getMessage());
        } finally {
            try {
                mmr.release();
            } catch (java.io.IOException e) { // declared since API 29
                Logger.errorDefault("MediaMetadataRetriever release:" + e.getMessage());
            }
        }
        Logger.error("TimeBook maxTime:", "duration " + duration);
        return duration;
    }
}
