/*
 * Records one sentence through OralEvalHelper and relays each step to a RecordCallback on the main
 * thread. startRecord cancels any round still active, resets the score and starts the engine. The
 * engine's onStart marks the recording as running, counts the round and schedules autoStop for the
 * sentence's length plus EXTRA_MS. onStop, onCancel and onError clear the flag and the pending
 * stop. The engine's callbacks change recording and the other state only through runOnUiThread,
 * where the handler's autoStop also runs.
 */
package com.pelbelor.xxxx.aphone.util.record;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.pelbelor.xxxx.aphone.english.evaluation.OralEvalHelper;
import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.RecordError;

/**
 * The recorder of the dubbing screen: it records one sentence for as long as the sentence lasts
 * in the video, has it scored (OralEvalHelper) and tells the screen of each step. A click on the
 * recorder view stops a running recording, or asks the screen to record again.
 */
public class RecordController implements OralEvalHelper.OralEvalListener {

    /** Told of the steps of a sentence's recording. */
    public interface RecordCallback {
        void onRecordPrepare();

        void onRecordCancel();

        /** The user asks to record the sentence again. */
        void onRecordRetry();

        /** A recording round began (the screen plays the sentence's video along). */
        void onRecordRound(int round);

        /** Seconds recorded so far. */
        void onSpanUpdated(int duration);

        /**
         * This class calls it only from onError, with null as first argument and c_2.EngineError
         * as the reason.
         */
        void onRecordError(com.d.a.a.a.a.a_2 recorder, com.d.a.a.a.a.d_2 error, com.d.a.a.a.a.a_2.c_2 reason);

        void onRecordFinish();

        /**
         * Called from onEvalFinished with a_3.UserAction in place of the engine's player.
         */
        void onEvalResult(String resultJson, String audioUrl, com.d.a.a.a.a.a_2.a_3 player, Object tag);

        /**
         * Called when the engine reports onEvalResult, which this class passes on as a failed
         * evaluation.
         */
        void onEvalError(com.d.a.a.a.a.a_2.a_3 player, Object tag);
    }

    /** Time given after the sentence's length before the recording stops by itself. */
    private static final int EXTRA_MS = 1000;

    private final Activity activity;
    private final View visualizer;
    /**
     * Bound to the main looper, so autoStop runs on the thread where recording is set and read.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordCallback callback;
    private AudioRecorder engine;
    /**
     * True from the engine's onStart until onStop, onCancel, onError or pause.
     */
    private boolean recording = false;
    /**
     * True from startRecord until onStart or onError: the engine exists but is not recording yet,
     * and pause must still cancel it.
     */
    private boolean starting = false;
    /**
     * Milliseconds; 0 or less schedules no automatic stop.
     */
    private int duration;
    /**
     * Counts onStart calls for the controller's whole life and is never reset, so the first round
     * is reported as 1.
     */
    private int round = 0;
    /**
     * Stays 0 until the first onStart, and spanSeconds reports 0 then.
     */
    private long startTime;
    /**
     * -1 means no score shown for the current sentence; startRecord resets it.
     */
    private int score = -1;

    /**
     * Stops the engine only while recording, so a late or direct run after the recording ended
     * does nothing.
     */
    private final Runnable autoStop = new Runnable() {
        @Override
        public void run() {
            if (engine != null && recording) {
                engine.stop();
            }
        }
    };

    public RecordController(Activity activity, View visualizer) {
        this.activity = activity;
        this.visualizer = visualizer;
        if (visualizer != null) {
            visualizer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pending timer is removed first so it cannot fire a second stop; while
                    // only starting, a click asks for a retry instead.
                    if (recording) {
                        handler.removeCallbacks(autoStop);
                        autoStop.run();
                    } else if (callback != null) {
                        callback.onRecordRetry();
                    }
                }
            });
        }
    }

    public RecordController setCallback(RecordCallback callback) {
        this.callback = callback;
        return this;
    }

    /** The sentence's length in the video, in milliseconds. */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Example: duration 3000 makes the recording stop by itself 4000 ms after the engine's
     * onStart.
     */
    public void startRecord(Object tag, String text, float ratio, int duration) {
        this.duration = duration;
        // Cancels the previous round while this class still holds its engine, before the field is
        // replaced below.
        pause();
        score = -1;
        if (callback != null) {
            callback.onRecordPrepare();
        }
        OralEvalHelper.OralEvalOptions options = new OralEvalHelper.OralEvalOptions().setUserData(tag);
        engine = OralEvalHelper.startOralEval(text, ratio, options, this);
        starting = true;
    }

    /** Stops without a result; the screen stays ready to record again. */
    public void pause() {
        handler.removeCallbacks(autoStop);
        // After onStop, onCancel or onError both flags are false and the finished engine is left
        // alone.
        if (engine != null && (recording || starting)) {
            engine.cancel();
        }
        recording = false;
        starting = false;
    }

    public void showScore(int score) {
        this.score = score;
    }

    public int getScore() {
        return score;
    }

    /**
     * With callback null, engine callbacks still queued on the main thread tell nobody.
     */
    public void release() {
        pause();
        engine = null;
        callback = null;
    }

    private void onMain(Runnable runnable) {
        // Runs at once when already on the main thread, otherwise posts to it.
        activity.runOnUiThread(runnable);
    }

    private int spanSeconds() {
        // Whole seconds, truncated: started 2500 ms ago gives 2.
        return startTime == 0 ? 0 : (int) ((System.currentTimeMillis() - startTime) / 1000);
    }

    @Override
    public void onStart() {
        onMain(new Runnable() {
            @Override
            public void run() {
                starting = false;
                recording = true;
                startTime = System.currentTimeMillis();
                if (duration > 0) {
                    // A timer left from an earlier round is removed by that round's onStop,
                    // onCancel, onError or by pause.
                    handler.postDelayed(autoStop, duration + EXTRA_MS);
                }
                if (callback != null) {
                    // Incremented before the call, so the first round reports 1.
                    callback.onRecordRound(++round);
                }
            }
        });
    }

    @Override
    public void onProgress(AudioRecorder recorder, int frames) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // Reports whole seconds, so successive progress calls can report the same
                    // number.
                    callback.onSpanUpdated(spanSeconds());
                }
            }
        });
    }

    @Override
    public void onStop(AudioRecorder recorder, int frames) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Without this an earlier round's timer could stop a later round early, since
                // autoStop only checks recording.
                handler.removeCallbacks(autoStop);
                recording = false;
                if (callback != null) {
                    callback.onRecordFinish();
                }
            }
        });
    }

    @Override
    public void onCancel() {
        onMain(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(autoStop);
                recording = false;
                if (callback != null) {
                    callback.onRecordCancel();
                }
            }
        });
    }

    @Override
    public void onError(AudioRecorder recorder, final RecordError error, AudioRecorder.RecordStopReason reason,
                        Object tag) {
        onMain(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(autoStop);
                recording = false;
                // An error can arrive before onStart, so starting is cleared too.
                starting = false;
                if (callback != null) {
                    // Built from the error's code and message; a null error stays null.
                    callback.onRecordError(null,
                            error == null ? null : new com.d.a.a.a.a.d_2(error.code, error.message),
                            com.d.a.a.a.a.a_2.c_2.EngineError);
                }
            }
        });
    }

    @Override
    public void onEvalResult(AudioRecorder.RecordPlayer player, final Object tag) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    // The engine's onEvalResult carries no result, so it is reported as an
                    // evaluation error with a_3.UserAction.
                    callback.onEvalError(com.d.a.a.a.a.a_2.a_3.UserAction, tag);
                }
            }
        });
    }

    @Override
    public void onEvalFinished(final String resultJson, final String audioUrl, AudioRecorder.RecordPlayer player,
                               final Object tag) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onEvalResult(resultJson, audioUrl, com.d.a.a.a.a.a_2.a_3.UserAction, tag);
                }
            }
        });
    }
}
