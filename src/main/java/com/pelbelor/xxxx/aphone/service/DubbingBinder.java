package com.pelbelor.xxxx.aphone.service;

import android.os.Binder;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubTaskEntity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The dubbing screen's handle on {@link DubbingService}.
 * <p>
 * {@link #setWorkDir(String, int)} names the material's background audio (a file, or a folder
 * holding it). {@link #addTask(DubTaskEntity)} is called for each scored sentence: its recording
 * (the task's resource file, fetched from its address when missing) is decoded at once, in the
 * background, into the task's decode file as raw sound (see {@link DubbingMixer}). A later task
 * for the same sentence start replaces the earlier one. {@link #upload} then lays the decoded
 * sentences at their start times over the background audio, writes the result as an AAC file
 * and puts it into a copy of the video; the callback hears the outcome on the main thread. The
 * work runs on one background thread, in the order asked, so an upload sees every task added
 * before it.
 */
public class DubbingBinder extends Binder {

    private static final String TAG = "DubbingBinder";

    public interface UploadCallback {
        void onUploadSuccess();

        void onUploadFailed();
    }

    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<DubTaskEntity> tasks = new ArrayList<>();
    private String workDir;
    private int materialId;

    public void setWorkDir(String folderPath, int materialId) {
        this.workDir = folderPath;
        this.materialId = materialId;
        synchronized (tasks) {
            tasks.clear();
        }
    }

    public int getMaterialId() {
        return materialId;
    }

    public void addTask(final DubTaskEntity task) {
        if (task == null) {
            return;
        }
        synchronized (tasks) {
            tasks.remove(task);
            tasks.add(task);
        }
        worker.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    DubbingMixer.prepareSentence(task);
                } catch (Exception e) {
                    Log.w(TAG, "sentence not decoded: " + task.getResourceFileName(), e);
                }
            }
        });
    }

    /**
     * @param videoPath the material's video on the device
     * @param videoOut  where the dubbed video goes
     * @param audioOut  where the dubbed sound (AAC) goes
     */
    public void upload(final String videoPath, final String videoOut, final String audioOut,
                       final UploadCallback callback) {
        final List<DubTaskEntity> snapshot;
        synchronized (tasks) {
            snapshot = new ArrayList<>(tasks);
        }
        final String background = workDir;
        worker.execute(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    for (DubTaskEntity task : snapshot) {
                        if (!new File(task.getResultDecodeFileName()).isFile()) {
                            DubbingMixer.prepareSentence(task);
                        }
                    }
                    DubbingMixer.mix(videoPath, background, snapshot, audioOut, videoOut);
                    ok = true;
                } catch (Exception e) {
                    Log.w(TAG, "dub not made", e);
                    ok = false;
                }
                final boolean success = ok;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback == null) {
                            return;
                        }
                        if (success) {
                            callback.onUploadSuccess();
                        } else {
                            callback.onUploadFailed();
                        }
                    }
                });
            }
        });
    }

    /** Stops the background thread (the service is going away). */
    void shutdown() {
        worker.shutdownNow();
    }
}
