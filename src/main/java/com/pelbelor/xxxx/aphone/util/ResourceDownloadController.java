/*
 * Runs one resource download for a listener. The constructor registers for EventBus LoadState
 * events, startDownload calls onPrepare and hands the files to ResourceDownloader under
 * downloadId, and onEventMainThread turns the DownloadTask status into listener calls.
 */
package com.pelbelor.xxxx.aphone.util;

import android.content.Context;

import com.pelbelor.xxxx.aphone.download.DownloadTask;
import com.pelbelor.xxxx.aphone.download.ResourceDownloader;
import com.pelbelor.xxxx.aphone.entity.ResourceFileEn;
import com.pelbelor.xxxx.aphone.event.LoadState;

import de.greenrobot.event.EventBus;

import java.util.List;

public class ResourceDownloadController {
    private DownloadListener listener;
    private List<ResourceFileEn> resources;
    private int downloadId;
    private Context context;
    private boolean downloading = false;

    private long startTime;

    public ResourceDownloadController(int downloadId, Context context, List<ResourceFileEn> resources, DownloadListener listener) {
        this.downloadId = downloadId;
        this.context = context;
        this.resources = resources;
        this.listener = listener;

        EventBus.getDefault().register(this);
    }

    public void release() {
        EventBus.getDefault().unregister(this);
        resources = null;
        listener = null;
        context = null;
    }

    public void startDownload() {
        listener.onPrepare();
        ResourceDownloader.get(downloadId).download(resources, context);
    }

    public void cancelDownload() {
        ResourceDownloader.get(downloadId).cancel();

    }

    /**
     * The event object is ignored and the task for downloadId is read instead. LOADING reports
     * progress; FAILURE, PAUSE and SUCCESS remove the task, notify the listener and call release,
     * which unregisters and clears the listener, so another download needs a new instance.
     */
    public void onEventMainThread(LoadState loadState) {
        DownloadTask task = DownloadTask.get(downloadId);
        if (task != null) {
            if (task.getStatus().equals(LoadState.Status.LOADING)) {
                listener.onProgress(task.getProgress());
            } else if (task.getStatus().equals(LoadState.Status.FAILURE)) {
                ToastUtils.showToast(context, "下载资源失败，请检查您的网络");
                DownloadTask.remove(downloadId);
                listener.onFailure();
                release();
            } else if (task.getStatus().equals(LoadState.Status.PAUSE)) {
                DownloadTask.remove(downloadId);
                listener.onDownloadPaused();
                release();
            } else if (task.getStatus().equals(LoadState.Status.SUCCESS)) {
                DownloadTask.remove(downloadId);
                listener.onSuccess();
                release();
            }
        }
    }

    public interface DownloadListener {
        void onPrepare();

        void onSuccess();

        void onFailure();

        void onProgress(int progress);

        void onDownloadPaused();
    }

}
