/*
 * Counts seconds of study with a Handler that posts itself a message every second, and can save
 * the count in preferences under a key built from the course id, task type and extra id. start
 * loads any saved count and begins ticking, stop and resume halt and continue it, store stops and
 * saves, and clearCache stops and deletes the saved value. Without a key, counting still works but
 * nothing is loaded or saved.
 */
package com.pelbelor.xxxx.aphone.util.action;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.util.PreferenceKeys;

import com.pelbelor.xxxx.aphone.util.Logger;

public class StudyTimer {
    private static final String TAG = "HomeworkTimerController";
    private int elapsedSeconds;        // In seconds
    private boolean running = false;
    /**
     * Each message 0 adds one second and queues the next, so counting goes on while a message is
     * pending.
     */
    private Handler ticker = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                elapsedSeconds += 1;
                Logger.log(TAG, String.valueOf(elapsedSeconds));
                ticker.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };
    private String timerKey;
    private int sourceType;
    private Context context;
    private int courseId;
    private int extraId;

    public StudyTimer() {
    }

    public StudyTimer(Context context, int courseId, int taskType) {
        this.context = context;
        this.courseId = courseId;
        this.sourceType = taskType;
        buildKey();
    }

    public StudyTimer(Context context, int courseId, int taskType, int gapId) {
        this.context = context;
        this.courseId = courseId;
        this.sourceType = taskType;
        this.extraId = gapId;
        buildKey();
    }

    /**
     * Types 2 and 3 give keys like 12_3 for course 12; type 6 adds the extra id, giving 12_6_4 for
     * extra 4. Any other type leaves the key unset.
     */
    private void buildKey() {
        if (sourceType == 0) {
            return;
        }
        switch (sourceType) {
            case 2:
            case 3:
                this.timerKey = courseId + "_" + sourceType;
                break;
            case 6:
                this.timerKey = courseId + "_" + sourceType + "_" + extraId;
                break;
        }
    }

    public void start() {
        // Clearing pending ticks keeps a repeated start from running two chains; the loaded value
        // replaces the current count.
        ticker.removeMessages(0);
        loadElapsed();
        ticker.sendEmptyMessageDelayed(0, 1000);
        running = true;
        Logger.log(TAG, "start");
    }

    public void stop() {
        if (running) {
            running = false;
            ticker.removeMessages(0);
            Logger.log(TAG, "stop");
        }
    }

    /**
     * Unlike start, resume keeps the current count.
     */
    public void resume() {
        if (!running) {
            ticker.sendEmptyMessageDelayed(0, 1000);
            running = true;
            Logger.log(TAG, "resume");
        }
    }

    private void loadElapsed() {
        if (TextUtils.isEmpty(timerKey)) {
            elapsedSeconds = 0;
        } else {
            elapsedSeconds = PreferenceKeys.getInt(context, timerKey, 0);
        }
    }

    public void store() {
        if (!TextUtils.isEmpty(timerKey)) {
            // Stops first, so the saved value is the final count.
            stop();
            PreferenceKeys.putInt(context, timerKey, elapsedSeconds);
            Logger.log(TAG, "store");
        }
    }

    public void clearCache() {
        if (!TextUtils.isEmpty(timerKey)) {
            stop();
            PreferenceKeys.remove(context, timerKey);
            // Emptying the key makes later store and clearCache calls do nothing.
            timerKey = "";
            Logger.log(TAG, "clear cache");
        }
    }

    public int getElapsedSeconds() {
        return elapsedSeconds;
    }

    public void release() {
        running = false;
        ticker.removeMessages(0, null);
        // start and resume must not be called after release, since the handler is gone.
        ticker = null;
        context = null;
        Logger.log(TAG, "release");
    }

    /**
     * The saved value is left in place, so a later start reloads it.
     */
    public void reset() {
        stop();
        elapsedSeconds = 0;
        Logger.log(TAG, "reset");
    }

    /** Same as stop. */
    public void pause() {
        stop();
    }

    /** Same as stop. */
    public void finish() {
        stop();
    }

    /** Same as release. */
    public void destroy() {
        release();
    }

    /** The seconds counted, under the names the screens use. */
    public int getSpendTime() {
        return getElapsedSeconds();
    }

    public int getTotalTime() {
        return getElapsedSeconds();
    }

    public int getElapsed() {
        return getElapsedSeconds();
    }

    public int getDuration() {
        return getElapsedSeconds();
    }
}
