/*
 * Keeps one unpacked picture-book package per book under BOOK_ROOT_DIR/<book id>/. It records in
 * preferences, under "ABC_ZIP_URL_" plus the book id, the zip URL the files were unpacked from.
 * isDownloaded() treats the book as ready only when that stored URL equals the book's current
 * zip_file and the folder is non-empty. On a URL mismatch it wipes both the stored URL and the
 * folder. downloadZip() unpacks a zip that ResourceDownloader has already saved and then records
 * its URL. The parse methods first call isDownloaded(), then map the folder's top-level entries
 * into entity objects, returning null when nothing usable is on disk.
 */
package com.pelbelor.xxxx.aphone.util.picturebook;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookEntity;
import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.english.entity.zhltime.ZHLTimeBookZipFileEntity;
import com.pelbelor.xxxx.aphone.util.FileOps;
import com.pelbelor.xxxx.aphone.util.PreferenceKeys;
import com.pelbelor.xxxx.aphone.util.ZipUtil;

import java.io.File;
import java.util.ArrayList;

import zhl.common.utils.StorageUtils;

public class BookZipManager {

    /**
     * Passed to ZipUtil.unzipFile on every unpack; its content is used as given.
     */
    private static final String ZIP_MD5 = "YOUR_ZIP_KEY";

    /**
     * Built once when the class loads, from the external storage path at that moment.
     */
    private static final String BOOK_ROOT_DIR =
            StorageUtils.getExternalStoragePath() + "/zhljjyy/file/abctime/";

    private ABCTimeBookEntity book;
    /**
     * Handed to ZipUtil.unzipFile in downloadZip(). It stays null until setListener() is called.
     */
    private BookZipListener listener;

    public BookZipManager(ABCTimeBookEntity book) {
        this.book = book;
    }

    public String getBookDir() {
        // For example, book id 42 gives BOOK_ROOT_DIR + "42/". The trailing slash lets callers
        // append file names directly.
        return BOOK_ROOT_DIR + book.id + "/";
    }

    public boolean isDownloaded() {
        boolean isDownloaded = false;
        File bookDir = new File(getBookDir());
        // A stored URL that differs from the current one means the book's package has changed. For
        // example, stored "a.zip" against a current "b.zip" takes the else branch.
        if (getStoredZipUrl().equals(book.zip_file)) {
            // An empty folder counts as not downloaded, and so does a listFiles() result of null.
            if (bookDir.exists() && bookDir.isDirectory() && bookDir.listFiles() != null && bookDir.listFiles().length > 0) {
                isDownloaded = true;
            }
        } else {
            // Removing the stale URL and files means the next unpack starts clean. This call still
            // returns false.
            clearZipUrl();
            if (bookDir.exists()) {
                // 清除已解压的旧文件
                FileOps.deleteFile(getBookDir());
            }
        }
        return isDownloaded;
    }

    public void clearZipUrl() {
        // The key is per book, so clearing one book does not affect another book's record.
        PreferenceKeys.remove(OwnApplicationLike.getOauthApplicationContext(), "ABC_ZIP_URL_" + book.id);
    }

    private String getStoredZipUrl() {
        return PreferenceKeys.getString(OwnApplicationLike.getOauthApplicationContext(), "ABC_ZIP_URL_" + book.id);
    }

    private void saveZipUrl() {
        PreferenceKeys.putString(OwnApplicationLike.getOauthApplicationContext(), "ABC_ZIP_URL_" + book.id,
                book.zip_file);
    }

    public void downloadZip() {
		// The path is derived by ResourceDownloader from this book's id and zip URL. It must match
		// where the download step saved the file.
		String path = ResourceDownloader.getFilePath(5, book.id, book.zip_file);
        File file = new File(path);
        // If no downloaded zip is present, nothing is unpacked, no URL is stored and the listener
        // is not called.
        if (file.exists()){
            ZipUtil.unzipFile(getBookDir(), path, ZIP_MD5, listener);
            // Once the URL is recorded, isDownloaded() passes its URL check. It still needs a
            // non-empty book folder before it reports true.
            saveZipUrl();
        }
    }

    /**
     * 解析ABCTime学习资源文件
     */
    public ABCTimeBookZipFileEntity parseAbcTimeFiles() {
        // Fields for folders that are not present stay unset in the returned entity.
        ABCTimeBookZipFileEntity abcTimeBookZipFileEntity = new ABCTimeBookZipFileEntity();
        // 判断资源文件是否存在
        if (isDownloaded()) {
            // 下载成功的情况下解析资源文件
            File root = new File(getBookDir());
            File[] rootZipFiles = root.listFiles();
            // 资源文件存在的情况下
            if (null != rootZipFiles && rootZipFiles.length > 0) {
                // 循环遍历文件夹资源
                for (File rootFile : rootZipFiles) {
                    //所有未分文件|文件夹的资源，与文件相关部分都使用FileEntity保存，便于写入
                    // 文件名中包含lrc，说明是lrc文件
                    if (rootFile.getName().contains("lrc")) {
                        // Any entry whose name contains "lrc" lands here. With several such
                        // entries, the last one visited wins, and listFiles() gives no guaranteed
                        // order.
                        abcTimeBookZipFileEntity.lrc = new ABCTimeBookZipFileEntity.FileEntity();
                        abcTimeBookZipFileEntity.lrc.name = rootFile.getName();
                        abcTimeBookZipFileEntity.lrc.path = rootFile.getAbsolutePath();
                    } else if (rootFile.getName().contains("MACOSX")) {
                        //文件名包含MACOSX的情况下
                        abcTimeBookZipFileEntity.__MACOSX = new ABCTimeBookZipFileEntity.MACOSX();
                        // Only the "mp3" and "quiz" children of this folder are read into
                        // __MACOSX. Other children are ignored.
                        File _macosx = rootFile;
                        //遍历__MACOSX文件夹
                        for (File _macosxFile : _macosx.listFiles()) {
                            //判断是否是mp3文件夹
                            if (_macosxFile.getName().equals("mp3")) {
                                abcTimeBookZipFileEntity.__MACOSX.mp3 = new ArrayList<>();
                                // An empty folder still leaves an empty list rather than null.
                                if (_macosxFile.listFiles().length > 0) {
                                    for (File mp3File : _macosxFile.listFiles()) {
                                        ABCTimeBookZipFileEntity.FileEntity mp3 = new ABCTimeBookZipFileEntity.FileEntity();
                                        mp3.name = mp3File.getName();
                                        mp3.path = mp3File.getAbsolutePath();
                                        abcTimeBookZipFileEntity.__MACOSX.mp3.add(mp3);
                                    }
                                }
                            } else if (_macosxFile.getName().equals("quiz")) {
                                abcTimeBookZipFileEntity.__MACOSX.quiz = new ArrayList<>();
                                if (_macosxFile.listFiles().length > 0) {
                                    for (File quizFile : _macosxFile.listFiles()) {
                                        ABCTimeBookZipFileEntity.FileEntity quiz = new ABCTimeBookZipFileEntity.FileEntity();
                                        quiz.name = quizFile.getName();
                                        quiz.path = quizFile.getAbsolutePath();
                                        abcTimeBookZipFileEntity.__MACOSX.quiz.add(quiz);
                                    }
                                }
                            }
                        }
                    } else if (rootFile.getName().equals("mp3")) {
                        // Names are matched exactly, so a folder called "MP3" or "pics" is skipped
                        // like any other unmatched entry.
                        abcTimeBookZipFileEntity.mp3 = new ArrayList<>();
                        if (rootFile.listFiles().length > 0) {
                            for (File mp3File : rootFile.listFiles()) {
                                ABCTimeBookZipFileEntity.FileEntity mp3Entity = new ABCTimeBookZipFileEntity.FileEntity();
                                mp3Entity.path = mp3File.getAbsolutePath();
                                mp3Entity.name = mp3File.getName();
                                abcTimeBookZipFileEntity.mp3.add(mp3Entity);
                            }
                        }

                    } else if (rootFile.getName().equals("pic")) {
                        abcTimeBookZipFileEntity.pic = new ArrayList<>();
                        if (rootFile.listFiles().length > 0) {
                            for (File picfile : rootFile.listFiles()) {
                                ABCTimeBookZipFileEntity.FileEntity pic = new ABCTimeBookZipFileEntity.FileEntity();
                                pic.path = picfile.getAbsolutePath();
                                pic.name = picfile.getName();
                                abcTimeBookZipFileEntity.pic.add(pic);
                            }
                        }
                    } else if (rootFile.getName().equals("quiz")) {
                        abcTimeBookZipFileEntity.quiz = new ArrayList<>();
                        if (rootFile.listFiles().length > 0) {
                            for (File quizFile : rootFile.listFiles()) {
                                ABCTimeBookZipFileEntity.FileEntity quizEntity = new ABCTimeBookZipFileEntity.FileEntity();
                                quizEntity.path = quizFile.getAbsolutePath();
                                quizEntity.name = quizFile.getName();
                                abcTimeBookZipFileEntity.quiz.add(quizEntity);
                            }
                        }
                    }
                }
            } else {
                //不存在资源文件
                return null;
            }
        } else {
            //未正常下载资源
            return null;
        }

        return abcTimeBookZipFileEntity;
    }

    /**
     * Works like parseAbcTimeFiles() but has no __MACOSX branch. Such a folder falls through and
     * is ignored, and the result goes into a ZHLTimeBookZipFileEntity.
     */
    public ZHLTimeBookZipFileEntity parseZhlTimeFiles() {
        ZHLTimeBookZipFileEntity zhlTimeBookZipFileEntity = new ZHLTimeBookZipFileEntity();
        // 判断资源文件是否存在
        if (isDownloaded()) {
            // 下载成功的情况下解析资源文件
            File root = new File(getBookDir());
            File[] rootZipFiles = root.listFiles();
            // 资源文件存在的情况下
            if (null != rootZipFiles && rootZipFiles.length > 0) {
                // 循环遍历文件夹资源
                for (File rootFile : rootZipFiles) {
                    //所有未分文件|文件夹的资源，与文件相关部分都使用FileEntity保存，便于写入
                    // 文件名中包含lrc，说明是lrc文件
                    if (rootFile.getName().contains("lrc")) {
                        zhlTimeBookZipFileEntity.lrc =
                                new ZHLTimeBookZipFileEntity.FileEntity();
                        zhlTimeBookZipFileEntity.lrc.name =
                                rootFile.getName();
                        zhlTimeBookZipFileEntity.lrc.path =
                                rootFile.getAbsolutePath();
                    } else if (rootFile.getName().equals("mp3")) {
                        zhlTimeBookZipFileEntity.mp3 = new ArrayList<>();
                        if (rootFile.listFiles().length > 0) {
                            for (File mp3File : rootFile.listFiles()) {
                                ZHLTimeBookZipFileEntity.FileEntity mp3Entity =
                                        new ZHLTimeBookZipFileEntity.FileEntity();
                                mp3Entity.path = mp3File.getAbsolutePath();
                                mp3Entity.name = mp3File.getName();
                                zhlTimeBookZipFileEntity.mp3.add(mp3Entity);
                            }
                        }

                    } else if (rootFile.getName().equals("pic")) {
                        zhlTimeBookZipFileEntity.pic = new ArrayList<>();
                        if (rootFile.listFiles().length > 0) {
                            for (File picfile : rootFile.listFiles()) {
                                ZHLTimeBookZipFileEntity.FileEntity pic =
                                        new ZHLTimeBookZipFileEntity.FileEntity();
                                pic.path = picfile.getAbsolutePath();
                                pic.name = picfile.getName();
                                zhlTimeBookZipFileEntity.pic.add(pic);
                            }
                        }
                    } else if (rootFile.getName().equals("quiz")) {
                        zhlTimeBookZipFileEntity.quiz = new ArrayList<>();
                        if (rootFile.listFiles().length > 0) {
                            for (File quizFile : rootFile.listFiles()) {
                                ZHLTimeBookZipFileEntity.FileEntity quizEntity =
                                        new ZHLTimeBookZipFileEntity.FileEntity();
                                quizEntity.path = quizFile.getAbsolutePath();
                                quizEntity.name = quizFile.getName();
                                zhlTimeBookZipFileEntity.quiz.add(quizEntity);
                            }
                        }
                    }
                }
            } else {
                //不存在资源文件
                return null;
            }
        } else {
            //未正常下载资源
            return null;
        }

        return zhlTimeBookZipFileEntity;
    }

    /** Same as parseAbcTimeFiles. */
    public ABCTimeBookZipFileEntity getBookResource() {
        return parseAbcTimeFiles();
    }

    /** Same as getBookDir. */
    public String getUnzipPath() {
        return getBookDir();
    }

    /** Same as clearZipUrl: the package counts as not downloaded until it is unpacked again. */
    public void reset() {
        clearZipUrl();
    }

    /** Same as isDownloaded. */
    public boolean isUnzipped() {
        return isDownloaded();
    }

    public void setListener(BookZipListener listener) {
        this.listener = listener;
    }

    /**
     * Implementations are passed through to ZipUtil.unzipFile and receive its start, progress,
     * error and finish reports for an unpack.
     */
    public interface BookZipListener {
        void onStart();

        void onProgress(int progress);

        void onError(String errorMsg);

        void onFinish();
    }
}
