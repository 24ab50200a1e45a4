/*
 * Keeps a process-wide map from download id to DownloadTask, guarded by the class lock, so the
 * screens and the ResourceDownloader for an id share one status object. ResourceDownloader creates
 * or fetches the entry through obtain, writes to it through update from its worker thread and sets
 * downloader so that cancel reaches it; screens read it through the getters. The other lookup and
 * removal names all lead to get and remove.
 */
package com.pelbelor.xxxx.aphone.download;

import com.pelbelor.xxxx.aphone.event.LoadState;

import java.util.HashMap;
import java.util.Map;

/**
 * The state of one download, kept by its id while the screens that started it look on: its
 * status, its progress in percent and its bytes.
 */
public class DownloadTask {

    private static final Map<Long, DownloadTask> tasks = new HashMap<Long, DownloadTask>();

    private final long id;
    /**
     * Volatile because update runs on the download thread while the getters run on others; a new
     * task reads as LOADING with 0 progress and 0 bytes.
     */
    private volatile LoadState.Status status = LoadState.Status.LOADING;
    private volatile int progress;
    private volatile long totalBytes;
    private volatile long downloadedBytes;
    /**
     * Set by the ResourceDownloader constructor; while it is null, cancel does nothing.
     */
    ResourceDownloader downloader;

    DownloadTask(long id) {
        this.id = id;
    }

    /**
     * Returns the stored task for the id or creates and stores one, so repeated calls share one
     * instance until remove drops it.
     */
    static synchronized DownloadTask obtain(long id) {
        DownloadTask task = tasks.get(id);
        if (task == null) {
            task = new DownloadTask(id);
            tasks.put(id, task);
        }
        return task;
    }

    public static synchronized DownloadTask get(long id) {
        return tasks.get(id);
    }

    public static DownloadTask getTask(long id) {
        return get(id);
    }

    public static DownloadTask find(long id) {
        return get(id);
    }

    public static DownloadTask findById(long id) {
        return get(id);
    }

    public static DownloadTask findByTaskId(long id) {
        return get(id);
    }

    public static synchronized void remove(long id) {
        tasks.remove(id);
    }

    public static void removeTask(long id) {
        remove(id);
    }

    public static void removeById(long id) {
        remove(id);
    }

    /** Cancels every running download; their tasks stay, marked paused. */
    public static void stopAll() {
        // Copies the tasks under the lock and cancels them outside it, so no downloader is called
        // while the map is locked.
        DownloadTask[] all;
        synchronized (DownloadTask.class) {
            all = tasks.values().toArray(new DownloadTask[0]);
        }
        for (DownloadTask task : all) {
            task.cancel();
        }
    }

    /** Cancels every download and forgets all tasks. */
    public static void release() {
        stopAll();
        synchronized (DownloadTask.class) {
            tasks.clear();
        }
    }

    public long getId() {
        return id;
    }

    public LoadState.Status getStatus() {
        return status;
    }

    public LoadState.Status getState() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public long getDownloadedBytes() {
        return downloadedBytes;
    }

    public void cancel() {
        if (downloader != null) {
            downloader.cancel();
        }
    }

    void update(LoadState.Status status, int progress, long downloadedBytes, long totalBytes) {
        this.status = status;
        this.progress = progress;
        this.downloadedBytes = downloadedBytes;
        this.totalBytes = totalBytes;
    }
}
