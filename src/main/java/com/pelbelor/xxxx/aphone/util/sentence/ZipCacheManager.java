/*
 * Keeps one book's resource package unpacked under BASE_DIR plus the book id, and keeps in
 * preferences the zip URL it was unpacked from. isZipReady compares that stored URL with
 * book.zip_file; on a mismatch it removes the record and deletes the directory. downloadZip, also
 * reached through unzip, unpacks the already downloaded local file and stores the URL, passing the
 * listener to ZipUtil, so setListener has to come first to receive its events. loadZipFileEntity
 * checks readiness and then maps the unpacked files into an entity.
 */
package com.pelbelor.xxxx.aphone.util.sentence;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;

import zhl.common.utils.CommonUtils;

/**
 * 资源文件解压排重
 */

public class ZipCacheManager {
    /**
     * Each book is unpacked into its own subfolder named after book.id.
     */
    public static final String BASE_DIR = CommonUtils.getExternalStoragePath() + "/zhljjyy/file/abctime/";
    /**
     * Passed to ZipUtil.unzipFile as the password for every unpack.
     */
    private static final String ZIP_KEY = "YOUR_ZIP_PASSWORD";
    private ZHLTimeBookEntity book;
    private ZipListener listener;

    public ZipCacheManager(ZHLTimeBookEntity book) {
        this.book = book;
    }

    public String getBookDir() {
        return BASE_DIR + book.id + "/";
    }

    /** zip 地址未变且目录已解压时返回 true；地址有变化时清除旧记录和旧目录 */
    public boolean isZipReady() {
        boolean is = false;
        File bookDir = new File(getBookDir());

        String zipUrl = getStoredZipUrl();
        if (zipUrl.equals(book.zip_file)) {
            is = bookDir.exists() && bookDir.isDirectory() && bookDir.listFiles() != null && bookDir.listFiles().length > 0;
        } else {
            // 那么就需要删除以前的配置
            clearStoredZipUrl();
            // 说明是更新了新的ZIP文件包,所以需要删除原先的
            if (bookDir.exists()) {
                FileOps.deleteFile(getBookDir());
            }
        }

        return is;
    }


    public void clearStoredZipUrl() {
        // The preference key is per book, so books do not affect each other's records.
        PreferenceKeys.remove(OwnApplicationLike.getOauthApplicationContext(), "ZHL_ZIP_URL_" + book.id);
    }

    private String getStoredZipUrl() {
        return PreferenceKeys.getString(OwnApplicationLike.getOauthApplicationContext(), "ZHL_ZIP_URL_" + book.id);
    }

    private void saveZipUrl() {
        PreferenceKeys.putString(OwnApplicationLike.getOauthApplicationContext(), "ZHL_ZIP_URL_" + book.id, book.zip_file);
    }

    public void downloadZip() {
        // Gets the local path of this book's downloaded zip from ResourceDownloader; if that file
        // is absent, nothing is unpacked or saved.
        String url = ResourceDownloader.getLocalPath(5, book.id, book.zip_file);
        File file = new File(url);
        if (file.exists()) {
            ZipUtil.unzipFile(getBookDir(), url, ZIP_KEY, listener);
            // The URL is saved right after unzipFile is called, and isZipReady later uses it to
            // decide whether the unpacked folder still matches.
            saveZipUrl();
        }
    }



    /**
     * Returns null when the package is not ready or the directory is empty; calling isZipReady
     * here may also delete a stale directory. A top-level name containing "lrc" becomes lrc, and
     * the last such match wins. Folders named exactly mp3, pic or quiz become lists of their
     * direct children, and every other entry is ignored.
     */
    public ZHLTimeBookZipFileEntity loadZipFileEntity() {
        ZHLTimeBookZipFileEntity zipEntity = new ZHLTimeBookZipFileEntity();
        if (isZipReady()) {
            File file = new File(getBookDir());
            File[] files = file.listFiles();
            if (files != null && files.length > 0) {
                for (File childFile : files) {
                    if (childFile.getName().contains("lrc")) {
                        zipEntity.lrc = new ZHLTimeBookZipFileEntity.FileEntity();
                        zipEntity.lrc.name = childFile.getName();
                        zipEntity.lrc.path = childFile.getAbsolutePath();
                    } else if (childFile.getName().equals("mp3")) {
                        zipEntity.mp3 = new ArrayList<>();
                        if (childFile.listFiles().length > 0) {
                            for (File partFile : childFile.listFiles()) {
                                ZHLTimeBookZipFileEntity.FileEntity fileEntity = new ZHLTimeBookZipFileEntity.FileEntity();
                                fileEntity.path = partFile.getAbsolutePath();
                                fileEntity.name = partFile.getName();
                                zipEntity.mp3.add(fileEntity);
                            }
                        }
                    } else if (childFile.getName().equals("pic")) {
                        zipEntity.pic = new ArrayList<>();
                        if (childFile.listFiles().length > 0) {
                            for (File partFile : childFile.listFiles()) {
                                ZHLTimeBookZipFileEntity.FileEntity fileEntity = new ZHLTimeBookZipFileEntity.FileEntity();
                                fileEntity.path = partFile.getAbsolutePath();
                                fileEntity.name = partFile.getName();
                                zipEntity.pic.add(fileEntity);
                            }
                        }
                    } else if (childFile.getName().equals("quiz")) {
                        zipEntity.quiz = new ArrayList<>();
                        if (childFile.listFiles().length > 0) {
                            for (File partFile : childFile.listFiles()) {
                                ZHLTimeBookZipFileEntity.FileEntity fileEntity = new ZHLTimeBookZipFileEntity.FileEntity();
                                fileEntity.path = partFile.getAbsolutePath();
                                fileEntity.name = partFile.getName();
                                zipEntity.quiz.add(fileEntity);
                            }
                        }
                    }
                }
            } else {
                zipEntity = null;
            }
        } else {
            zipEntity = null;
        }
        return zipEntity;
    }


    public void setListener(ZipListener listener) {
        this.listener = listener;
    }

    /**
     * Passed to ZipUtil.unzipFile, which reports unpacking progress through it.
     */
    public interface ZipListener {
        void onStart();

        void onProgress(int progress);

        void onComplete(String path);

        void onFail();
    }

    /** Same as downloadZip: unpacks the downloaded package. */
    public void unzip() {
        downloadZip();
    }
}
