/*
 * Each public overload wraps its listener in a private Progress adapter; unzip posts start, runs
 * extract on a new thread and posts done, or failed when extract throws an IOException. extract
 * writes entries in package order, refuses any whose canonical path leaves the destination folder,
 * and posts a percentage after each one. Every listener call goes through one main-looper Handler.
 */
package com.pelbelor.xxxx.aphone.util;

import android.os.Handler;
import android.os.Looper;

import com.pelbelor.xxxx.aphone.util.picturebook.BookZipManager;
import com.pelbelor.xxxx.aphone.util.sentence.ZipCacheManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Unpacks a downloaded book package into its folder on a thread of its own and tells the
 * listener on the main thread. The password is that of an encrypted package; java.util.zip reads
 * plain packages only, so an encrypted one ends in the error callback.
 */
public class ZipUtil {

    /**
     * Bound to the main looper, so runnables posted from the worker thread run on the UI thread in
     * the order they were posted.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private interface Progress {
        void start();

        void progress(int percent);

        void done(String dir);

        void failed(String message);
    }

    public static void unzipFile(final String destDir, final String zipPath, String password,
                                 final BookZipManager.BookZipListener listener) {
        unzip(destDir, zipPath, new Progress() {
            public void start() {
                // A null listener is allowed; the unpack still runs and only the calls are
                // skipped.
                if (listener != null) listener.onStart();
            }

            public void progress(int percent) {
                if (listener != null) listener.onProgress(percent);
            }

            public void done(String dir) {
                // This listener gets no folder, only the signal that all entries are written.
                if (listener != null) listener.onFinish();
            }

            public void failed(String message) {
                if (listener != null) listener.onError(message);
            }
        });
    }

    public static void unzipFile(final String destDir, final String zipPath, String password,
                                 final ZipCacheManager.ZipListener listener) {
        unzip(destDir, zipPath, new Progress() {
            public void start() {
                if (listener != null) listener.onStart();
            }

            public void progress(int percent) {
                if (listener != null) listener.onProgress(percent);
            }

            public void done(String dir) {
                if (listener != null) listener.onComplete(dir);
            }

            public void failed(String message) {
                if (listener != null) listener.onFail();
            }
        });
    }

    private static void post(Runnable runnable) {
        mainHandler.post(runnable);
    }

    private static void unzip(final String destDir, final String zipPath, final Progress progress) {
        // Posted before the thread starts, so start precedes every progress, done or failed post
        // on the main queue.
        post(new Runnable() {
            public void run() {
                progress.start();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    extract(destDir, zipPath, progress);
                    post(new Runnable() {
                        public void run() {
                            progress.done(destDir);
                        }
                    });
                } catch (final IOException e) {
                    post(new Runnable() {
                        public void run() {
                            progress.failed(String.valueOf(e.getMessage()));
                        }
                    });
                }
            }
        }, "ZipUtil").start();
    }

    private static void extract(String destDir, String zipPath, final Progress progress) throws IOException {
        File dest = new File(destDir);
        dest.mkdirs();
        // The trailing separator keeps a sibling such as /data/book2 from passing the prefix test
        // for /data/book.
        String destCanonical = dest.getCanonicalPath() + File.separator;
        // A missing or unreadable package throws here, before any progress, and ends in failed.
        ZipFile zip = new ZipFile(zipPath);
        try {
            // Clamped to 1 so an empty package cannot divide by zero; with no entries, no progress
            // is posted and done follows directly.
            int total = Math.max(zip.size(), 1);
            int count = 0;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File out = new File(dest, entry.getName());
                // An entry named ../x resolves outside dest and aborts the whole unpack with
                // failed; files already written stay on disk.
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    throw new IOException("entry outside the folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                } else {
                    // Parents are made for every file because a package may list no directory
                    // entries, or list them after their files.
                    out.getParentFile().mkdirs();
                    InputStream in = zip.getInputStream(entry);
                    OutputStream os = new FileOutputStream(out);
                    try {
                        byte[] buffer = new byte[8192];
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            os.write(buffer, 0, read);
                        }
                    } finally {
                        os.close();
                        in.close();
                    }
                }
                // By entry count, not bytes: with 4 entries the posts carry 25, 50, 75 and 100;
                // the final copy is what the Runnable reads.
                final int percent = ++count * 100 / total;
                post(new Runnable() {
                    public void run() {
                        progress.progress(percent);
                    }
                });
            }
        } finally {
            // In finally, so the package is closed after a failing entry as well.
            zip.close();
        }
    }
}
