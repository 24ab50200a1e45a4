/*
 * Fetches ResourceFileEn entries one at a time over HttpURLConnection on a dedicated worker
 * thread. Downloaders from get and its aliases are kept by id and share the DownloadTask that
 * screens look up; those built with the public constructor are unregistered and post no EventBus
 * event. start spawns the worker, runDownload walks the files and calls report after each step,
 * and report updates the task at once, then posts the event and the listener calls to the main
 * thread. cancel sets a flag that the worker checks between files and between buffers.
 */
package com.pelbelor.xxxx.aphone.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.event.LoadState;
import com.pelbelor.xxxx.aphone.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import de.greenrobot.event.EventBus;

/**
 * Downloads a list of resource files to their local paths (DownloadPathResolver) on a thread of
 * its own; files already on the device are skipped. A downloader kept by id reports through its
 * DownloadTask and a LoadState event on the EventBus; one made with a listener reports to it.
 * Both are told on the main thread.
 */
public class ResourceDownloader {

    private static final String TAG = "ResourceDownloader";
    private static final int TIMEOUT_MS = 20000;

    /**
     * Guarded by the class lock through the static synchronized methods; stopAll and release copy
     * or clear it under the same lock.
     */
    private static final Map<Long, ResourceDownloader> downloaders = new HashMap<Long, ResourceDownloader>();
    /**
     * Bound to the main looper, so the EventBus posts and listener calls made by report run on the
     * main thread.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** Told of the course of a download, under each of the names the callers use. */
    public interface DownloadListener extends com.pelbelor.xxxx.aphone.download.DownloadListener {
        default void onDownLoadStart() {
        }

        default void onPrepare() {
        }

        default void onDownLoadProgressChanged(int progress) {
        }

        default void onProgress(int progress) {
        }

        default void onDownLoadSuccess() {
        }

        default void onSuccess() {
        }

        default void onDownLoadFail() {
        }

        default void onFailure() {
        }

        default void onDownLoadCancel() {
        }

        default void onCancel() {
        }

        default void onDownloadPaused() {
        }
    }

    private final long id;
    /**
     * True only for downloaders made through get: they use the shared task from
     * DownloadTask.obtain and post LoadState events; the others get a private task that no lookup
     * finds.
     */
    private final boolean registered;
    private final DownloadTask task;
    private com.pelbelor.xxxx.aphone.download.DownloadListener listener;
    private List<ResourceFileEn> files = new ArrayList<ResourceFileEn>();
    /**
     * cancelled and restart are written by callers on any thread and read by the worker, hence
     * volatile; worker is the running thread, or null once restartIfResumed has cleared it.
     */
    private volatile boolean cancelled;
    private volatile boolean restart;
    private volatile Thread worker;
    /**
     * Byte count given to start(long); it is reported as the total until the bytes actually read
     * exceed it, and it stays set for later runs.
     */
    private long expectedBytes;

    private ResourceDownloader(long id, boolean registered) {
        this.id = id;
        this.registered = registered;
        // Linking the task back to this downloader is what lets DownloadTask.cancel and
        // DownloadTask.stopAll stop it.
        this.task = registered ? DownloadTask.obtain(id) : new DownloadTask(id);
        this.task.downloader = this;
    }

    /** A downloader of its own that reports to the listener; start() runs it. */
    public ResourceDownloader(int type, Context context, List<ResourceFileEn> files, DownloadListener listener) {
        // The type becomes this downloader's id; as it is not registered, the id only names the
        // worker thread and the private task.
        this(type, false);
        if (files != null) {
            this.files = new ArrayList<ResourceFileEn>(files);
        }
        this.listener = listener;
    }

    // ---- the downloaders kept by id ----

    public static synchronized ResourceDownloader get(long id) {
        ResourceDownloader downloader = downloaders.get(id);
        // A download that ended had its task removed by the screen that watched it: fetching the id again takes a
        // new downloader, whose task the screens find.
        if (downloader == null || DownloadTask.get(id) != downloader.task) {
            // A downloader replaced here is dropped from the map without being cancelled.
            downloader = new ResourceDownloader(id, true);
            downloaders.put(id, downloader);
        }
        return downloader;
    }

    public static ResourceDownloader getInstance(long id) {
        return get(id);
    }

    public static ResourceDownloader with(long id) {
        return get(id);
    }

    public static ResourceDownloader create(long id) {
        return get(id);
    }

    public static ResourceDownloader getDownloader(long id) {
        return get(id);
    }

    /** Cancels every downloader kept by id. */
    public static void stopAll() {
        ResourceDownloader[] all;
        synchronized (ResourceDownloader.class) {
            all = downloaders.values().toArray(new ResourceDownloader[0]);
        }
        for (ResourceDownloader downloader : all) {
            downloader.cancel();
        }
    }

    /** Cancels and forgets every downloader kept by id. */
    public static void release() {
        stopAll();
        synchronized (ResourceDownloader.class) {
            downloaders.clear();
        }
    }

    public ResourceDownloader getTask() {
        return this;
    }

    public ResourceDownloader setup() {
        return this;
    }

    public ResourceDownloader getDownloader() {
        return this;
    }

    public ResourceDownloader getDownloadManager() {
        return this;
    }

    /** Downloads run one file at a time whatever the priority. */
    public ResourceDownloader setPriority(Object priority) {
        return this;
    }

    public ResourceDownloader setListener(com.pelbelor.xxxx.aphone.download.DownloadListener listener) {
        this.listener = listener;
        return this;
    }

    // ---- local paths ----

    public static String getLocalPath(int type, long id, String url) {
        return DownloadPathResolver.getLocalPath(type, id, url);
    }

    public static String getLocalFilePath(int type, long id, String url) {
        return DownloadPathResolver.getLocalPath(type, id, url);
    }

    public static String getCachePath(int type, long id, String url) {
        return DownloadPathResolver.getLocalPath(type, id, url);
    }

    public static String getResourcePath(int type, long id, String url) {
        return DownloadPathResolver.getLocalPath(type, id, url);
    }

    public static String getFilePath(int type, long id, String url) {
        return DownloadPathResolver.getLocalPath(type, id, url);
    }

    // ---- running ----

    /** Downloads the files; host is the screen that waits for them (it listens on the EventBus). */
    public void download(List<ResourceFileEn> files, Object host) {
        // The list is copied, so later changes to the caller's list do not affect this run; a null
        // list gives a run that reports START and then SUCCESS at 100 straight away.
        this.files = files == null ? new ArrayList<ResourceFileEn>() : new ArrayList<ResourceFileEn>(files);
        start();
    }

    public void start(List<ResourceFileEn> files, Object host) {
        download(files, host);
    }

    /** totalSize: the bytes the caller expects, for the progress while sizes are unknown. */
    public void start(long totalSize) {
        expectedBytes = totalSize;
        start();
    }

    /** Runs the download of the files given last; a running one goes on, one still stopping starts again. */
    public synchronized void start() {
        // A live worker whose cancel was requested is still winding down, so restart asks
        // restartIfResumed to start a new run when it ends, rather than running two threads at
        // once; without a cancel the call is ignored.
        if (worker != null && worker.isAlive()) {
            if (cancelled) {
                restart = true;
            }
            return;
        }
        cancelled = false;
        // The worker reads a snapshot taken now, so a download call made while it runs only
        // affects the next run.
        final List<ResourceFileEn> list = new ArrayList<ResourceFileEn>(files);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload(list);
                restartIfResumed();
            }
        }, TAG + "-" + id);
        worker.start();
    }

    private synchronized void restartIfResumed() {
        // Only the thread that is still the current worker clears the field; this runs under the
        // same lock as start, so the nested start sees worker as null and spawns a fresh thread.
        if (worker == Thread.currentThread()) {
            worker = null;
            if (restart) {
                restart = false;
                start();
            }
        }
    }

    public void retry() {
        start();
    }

    /** Stops the download; resume() goes on with the files not yet fetched. */
    public void pause() {
        // A pause is a cancel: the worker ends with a PAUSE report, and since runDownload skips
        // files already at their local path, resume fetches only the rest; a file cut off midway
        // starts again from zero.
        cancel();
    }

    public void resume() {
        start();
    }

    public void cancel() {
        // Clearing restart first means a cancel also withdraws a restart that an earlier start
        // queued; the interrupt comes on top of the flag, which the worker checks itself.
        restart = false;
        cancelled = true;
        Thread running = worker;
        if (running != null && running.isAlive()) {
            running.interrupt();
        }
    }

    private void runDownload(List<ResourceFileEn> list) {
        // Each run first reports START with progress 0 and expectedBytes as the total.
        report(LoadState.Status.LOADING, 0, 0, expectedBytes, Event.START);
        List<ResourceFileEn> missing = new ArrayList<ResourceFileEn>();
        for (ResourceFileEn file : list) {
            if (file == null || TextUtils.isEmpty(file.url)) {
                continue;
            }
            // Null entries and entries without a url are skipped, and progress is later counted
            // over the missing files only, not over the whole list.
            if (!new File(DownloadPathResolver.getLocalPath(file.type, file.id, file.url)).exists()) {
                missing.add(file);
            }
        }
        long total = expectedBytes;
        long done = 0;
        for (int i = 0; i < missing.size(); i++) {
            // Checked before each file, so a cancel between files ends the run with a PAUSE report
            // that keeps the last progress.
            if (cancelled) {
                report(LoadState.Status.PAUSE, task.getProgress(), done, total, Event.CANCEL);
                return;
            }
            ResourceFileEn file = missing.get(i);
            try {
                done += fetch(file.url, DownloadPathResolver.getLocalPath(file.type, file.id, file.url));
            } catch (IOException e) {
                // fetch throws an IOException when it sees the flag, so the flag, not the
                // exception, tells a pause apart from a real failure.
                if (cancelled) {
                    report(LoadState.Status.PAUSE, task.getProgress(), done, total, Event.CANCEL);
                } else {
                    Logger.error(TAG, "download failed: " + file.url + " " + e.getMessage());
                    report(LoadState.Status.FAILURE, task.getProgress(), done, total, Event.FAIL);
                }
                return;
            }
            // Progress counts finished files, not bytes: with 4 missing files, finishing the
            // second gives 2 * 100 / 4 = 50. The total grows to the bytes read so far once they
            // pass expectedBytes.
            total = Math.max(total, done);
            report(LoadState.Status.LOADING, (i + 1) * 100 / missing.size(), done, total, Event.PROGRESS);
        }
        report(LoadState.Status.SUCCESS, 100, done, Math.max(total, done), Event.SUCCESS);
    }

    /** Fetches one address into the path (through a temporary file); gives the bytes read. */
    private long fetch(String url, String path) throws IOException {
        File target = new File(path);
        File dir = target.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        // Writing to path + .tmp and renaming at the end keeps a half-written file away from the
        // real path, which the exists check in runDownload would take as already done.
        File temp = new File(path + ".tmp");
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        long count = 0;
        InputStream in = null;
        OutputStream out = null;
        try {
            int code = connection.getResponseCode();
            // Any final status other than 200 fails this file and with it the whole run.
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + code);
            }
            in = connection.getInputStream();
            out = new FileOutputStream(temp);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                // The flag is checked after each read of up to 8192 bytes, which is how a cancel
                // stops a file mid-stream.
                if (cancelled) {
                    throw new IOException("cancelled");
                }
                out.write(buffer, 0, read);
                count += read;
            }
        } finally {
            // Both streams and the connection are closed whether the copy finished or threw.
            if (out != null) {
                out.close();
            }
            if (in != null) {
                in.close();
            }
            connection.disconnect();
        }
        // If the rename fails, the temporary file is deleted and the IOException makes the run
        // report FAILURE.
        if (!temp.renameTo(target)) {
            temp.delete();
            throw new IOException("cannot write " + path);
        }
        return count;
    }

    private enum Event {
        START, PROGRESS, SUCCESS, FAIL, CANCEL
    }

    private void report(final LoadState.Status status, final int progress, long done, long total, final Event event) {
        // The task is updated on the worker thread before the post, so a screen reading it sees
        // the new state before the main-thread callbacks run.
        task.update(status, progress, done, total);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Registered downloaders announce the change as a LoadState carrying the id in
                // data; the listener, if any, is told in both kinds.
                if (registered) {
                    LoadState state = new LoadState(status);
                    state.data = id;
                    EventBus.getDefault().post(state);
                }
                tell(event, progress);
            }
        });
    }

    private void tell(Event event, int progress) {
        // Read once, so every call for one event goes to the same listener.
        com.pelbelor.xxxx.aphone.download.DownloadListener l = listener;
        if (l == null) {
            return;
        }
        // A plain DownloadListener hears only onUpdate and onComplete on SUCCESS; the nested
        // interface also gets each event under each of its names, for example
        // onDownLoadProgressChanged and onProgress with the same value.
        DownloadListener full = l instanceof DownloadListener ? (DownloadListener) l : null;
        switch (event) {
            case START:
                if (full != null) {
                    full.onDownLoadStart();
                    full.onPrepare();
                }
                break;
            case PROGRESS:
                if (full != null) {
                    full.onDownLoadProgressChanged(progress);
                    full.onProgress(progress);
                }
                break;
            case SUCCESS:
                if (full != null) {
                    full.onDownLoadSuccess();
                    full.onSuccess();
                }
                l.onUpdate();
                l.onComplete();
                break;
            case FAIL:
                if (full != null) {
                    full.onDownLoadFail();
                    full.onFailure();
                }
                break;
            case CANCEL:
                if (full != null) {
                    full.onDownLoadCancel();
                    full.onCancel();
                    full.onDownloadPaused();
                }
                break;
        }
    }
}
