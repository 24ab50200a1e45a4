/*
 * Ties a record button, one screen listener and the speech evaluation together: startRecord asks
 * OralEvalHelper for an engine with this object as its listener, and the evaluation's callbacks
 * that act run on the main thread through onMain, where they update the flags and the button image
 * and then tell the listener. Each end event is told under several listener names in a fixed
 * order, so a screen may override any one of them. The flags starting, recording and requested
 * hold the state that clicks, stop, cancel and the callbacks read. The score is set from outside
 * through showScore.
 */
package com.pelbelor.xxxx.aphone.util.action;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.pelbelor.xxxx.aphone.english.evaluation.OralEvalHelper;
import com.speech.eval.sdk.audio.record.RecordEngine;
import com.speech.eval.sdk.audio.record.RecordError;

/**
 * The record button of the reading and speaking screens: it records a sentence, has it scored by
 * the speech evaluation (OralEvalHelper) and tells the screen of each step. The view shows the
 * pressed image while recording and the normal one otherwise; a click on it asks the screen to
 * check (the prepare steps, where it may cancel) and then to start its recording (the start
 * steps), or, when clickStops is set, stops a running recording.
 */
public class AudioRecorder implements OralEvalHelper.OralEvalListener {

    /**
     * Told of each step of a recording. The screens name the steps in several ways; each name
     * is told.
     */
    public interface AudioRecorderListener {
        /**
         * Every method has an empty default, so a screen overrides only the names it uses; since
         * one event is told under several names, overriding two names of one event runs both.
         */
        default void onRecordClick() {
        }

        default void onRecordRequest() {
        }

        default void onRecordPrepare() {
        }

        default void onPrepare() {
        }

        default void onRecordCheck() {
        }

        default void onStartRecord() {
        }

        default void onRecordStart() {
        }

        /** The length recorded so far, in seconds. */
        default void onRecordTime(int audioSpanTime) {
        }

        default void onAudioSpanTime(int audioSpanTime) {
        }

        default void onRecordSpanTime(int audioSpanTime) {
        }

        default void onRecordStop() {
        }

        default void onRecordStop(int audioSpanTime) {
        }

        /** A start step: the check is finished, the screen starts its recording. */
        default void onRecordFinish() {
        }

        default void onRecordEnd(int audioSpanTime) {
        }

        default void onRecordEnd() {
        }

        default void onRecordPause() {
        }

        /**
         * Told only by showScore, as its last step; no timer in this class calls it.
         */
        default void onTimeout() {
        }

        default void onCancel() {
        }

        default void onRecordCancel() {
        }

        default void onScoreComplete() {
        }

        default void onScoreFinish() {
        }

        default void onScoreFinished() {
        }

        default void onEvaluateComplete() {
        }

        /**
         * onRecordScroll and onNext are also told only by showScore.
         */
        default void onRecordScroll() {
        }

        default void onNext() {
        }

        default void onRecordResult(String resultJson, String audioPath, com.d.a.a.a.a.a_2.a_3 player,
                                    Object tag, int audioSpanTime) {
        }

        default void onEvaluateResult(String resultJson, String audioPath, com.d.a.a.a.a.a_2.a_3 player,
                                      Object tag, int audioSpanTime) {
        }

        default void onRecordComplete(String resultJson, String audioPath, com.d.a.a.a.a.a_2.a_3 player,
                                      Object tag, int audioSpanTime) {
        }

        default void onEvaluateSuccess(String resultJson, String audioPath, RecordEngine.RecordPlayer player,
                                       Object tag, int audioSpanTime) {
        }

        default void onEvaluateSuccess(String resultJson, String audioPath, com.d.a.a.a.a.a_2.a_3 player,
                                       Object tag, int audioSpanTime) {
        }

        default void onRecordSaved(String resultJson, String audioPath, com.d.a.a.a.a.a_2.a_3 player,
                                   Object tag, int audioSpanTime) {
        }

        default void onScoreResult(String resultJson, String audioPath, RecordEngine.RecordPlayer player,
                                   Object tag, int audioSpanTime) {
        }

        /**
         * The overloads with this parameter list are told from onError with a null recorder and
         * fixed reason and player values.
         */
        default void onRecordError(com.d.a.a.a.a.a_2 recorder, com.d.a.a.a.a.d_2 error,
                                   com.d.a.a.a.a.a_2.c_2 reason, com.d.a.a.a.a.a_2.a_3 player, Object tag,
                                   int audioSpanTime) {
        }

        default void onRecordFinish(com.d.a.a.a.a.a_2 recorder, com.d.a.a.a.a.d_2 error,
                                    com.d.a.a.a.a.a_2.c_2 reason, com.d.a.a.a.a.a_2.a_3 player, Object tag,
                                    int audioSpanTime) {
        }

        default void onRecordResult(com.d.a.a.a.a.a_2 recorder, com.d.a.a.a.a.d_2 error,
                                    com.d.a.a.a.a.a_2.c_2 reason, com.d.a.a.a.a.a_2.a_3 player, Object tag,
                                    int audioSpanTime) {
        }

        default void onEvaluateError(RecordEngine recorder, RecordError error, RecordEngine.RecordStopReason reason,
                                     RecordEngine.RecordPlayer player, Object tag, int audioSpanTime) {
        }

        default void onRecordError(RecordEngine recorder, RecordError error, RecordEngine.RecordStopReason reason,
                                   RecordEngine.RecordPlayer player, Object tag, int audioSpanTime) {
        }

        default void onEvaluateError(com.d.a.a.a.a.a_2 recorder, com.d.a.a.a.a.d_2 error,
                                     com.d.a.a.a.a.a_2.c_2 reason, com.d.a.a.a.a.a_2.a_3 player, Object tag,
                                     int audioSpanTime) {
        }
    }

    private final Activity activity;
    private final View recordView;
    /**
     * Without it, a click during a recording does nothing; the recording then ends through stop()
     * or the evaluation's own callbacks.
     */
    private final boolean clickStops;
    private AudioRecorderListener listener;
    private com.speech.eval.sdk.audio.record.AudioRecorder engine;
    /**
     * recording runs from the evaluation's onStart until onStop, onCancel, onEvalFinished, onError
     * or reset; starting covers the gap from startRecord to onStart.
     */
    private boolean recording = false;
    /**
     * Set by a click and cleared only by cancel(); it stays true after the start steps until the
     * next cancel.
     */
    private boolean requested = false;
    private boolean starting = false;
    /**
     * 0 means no onStart yet, and spanSeconds then reports 0.
     */
    private long startTime;
    /**
     * Length frozen at onStop, so onEvalFinished reports the spoken length and not the time that
     * passed until the result came.
     */
    private int recordedSpan;
    /**
     * Drawable ids; 0 means unset, and showImage then leaves the view's image as it is.
     */
    private int normalImage;
    private int pressedImage;
    private boolean visualizerEnabled = false;
    /**
     * -1 until showScore; startRecord and reset put it back.
     */
    private int score = -1;

    public AudioRecorder(Activity activity, View recordView) {
        this(activity, recordView, false);
    }

    public AudioRecorder(Activity activity, View recordView, boolean clickStops) {
        this.activity = activity;
        this.recordView = recordView;
        this.clickStops = clickStops;
        // Without a view there is no click handler; recordings start only through startRecord.
        if (recordView != null) {
            recordView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A click while starting, before onStart, sees recording false and runs the
                    // check and start steps again.
                    if (recording) {
                        if (AudioRecorder.this.clickStops) {
                            stop();
                        }
                    } else if (listener != null) {
                        // The screen checks first (and may cancel), then starts its recording.
                        requested = true;
                        listener.onRecordClick();
                        notifyPrepare();
                        // requested is re-read before each step because a listener may call
                        // cancel(): cancelling in onRecordPrepare skips all four steps, cancelling
                        // in onStartRecord skips the three after it. Without a listener the click
                        // does nothing.
                        if (requested) {
                            listener.onStartRecord();
                        }
                        if (requested) {
                            listener.onRecordStart();
                        }
                        if (requested) {
                            listener.onRecordRequest();
                        }
                        if (requested) {
                            listener.onRecordFinish();
                        }
                    }
                }
            });
        }
    }

    public void setListener(AudioRecorderListener listener) {
        // Replaces any earlier listener; setRecorderListener does the same.
        this.listener = listener;
    }

    public void setRecorderListener(AudioRecorderListener listener) {
        this.listener = listener;
    }

    // ---- the images of the record button ----

    public void setNormalDrawable(int resId) {
        normalImage = resId;
        // The image shown follows the current state: while recording, a new normal id is stored
        // but the pressed one stays visible.
        showImage();
    }

    public void setNormalImage(int resId) {
        setNormalDrawable(resId);
    }

    public void setNormalIcon(int resId) {
        setNormalDrawable(resId);
    }

    public void setPressedDrawable(int resId) {
        pressedImage = resId;
        showImage();
    }

    public void setPressedImage(int resId) {
        setPressedDrawable(resId);
    }

    public void setPressIcon(int resId) {
        setPressedDrawable(resId);
    }

    /** With the visualizer on, the button shows the recording volume as its level. */
    public void setVisualizerEnabled(boolean enabled) {
        // Read only in onProgress; switching it off mid-recording keeps the last alpha until
        // onStop sets 1 again.
        visualizerEnabled = enabled;
    }

    public void setEnabled(boolean enabled) {
        if (recordView != null) {
            // Only the view is disabled; startRecord and stop still work.
            recordView.setEnabled(enabled);
        }
    }

    private void showImage() {
        if (recordView instanceof ImageView) {
            int image = recording ? pressedImage : normalImage;
            if (image != 0) {
                ((ImageView) recordView).setImageResource(image);
            }
        }
    }

    // ---- recording ----

    /**
     * Records the text and has it scored; ratio is the score ratio of the evaluation. tag comes
     * back with the result.
     */
    public void startRecord(Object tag, String text, String remark, float ratio) {
        if (recording || starting) {
            // An earlier recording, or one still waiting for onStart, is cancelled before a new
            // engine is asked for.
            cancel();
        }
        score = -1;
        // Clearing startTime and recordedSpan makes spanSeconds report 0 until the new onStart.
        startTime = 0;
        recordedSpan = 0;
        notifyPrepare();
        OralEvalHelper.OralEvalOptions options = new OralEvalHelper.OralEvalOptions().setUserData(tag);
        // The evaluation calls back into the OralEvalListener methods of this object; the engine
        // is kept for stop and cancel.
        engine = OralEvalHelper.startOralEval(text, ratio, options, this);
        starting = true;
    }

    public void startEvaluate(Object tag, String text, String remark, float ratio) {
        startRecord(tag, text, remark, ratio);
    }

    public void evaluate(Object tag, String text, String remark, float ratio) {
        startRecord(tag, text, remark, ratio);
    }

    /** Ends the recording; the result follows. */
    public void stop() {
        if (engine != null && recording) {
            // While starting, before onStart, this does nothing; cancel() is what ends a recording
            // then.
            engine.stop();
        }
    }

    public void stopRecording() {
        stop();
    }

    public void stopRecord() {
        stop();
    }

    /** Drops the recording without a result. */
    public void cancel() {
        requested = false;
        // recording is not cleared here; onCancel clears it when the evaluation reports back, and
        // reset clears it at once.
        if (engine != null && (recording || starting)) {
            engine.cancel();
        }
        starting = false;
    }

    public void cancelRecord() {
        cancel();
    }

    /** Back to the state before any recording. */
    public void reset() {
        cancel();
        // Cleared directly instead of waiting for onCancel, so the showImage below picks the
        // normal image now.
        recording = false;
        score = -1;
        showImage();
    }

    public void release() {
        cancel();
        // With the listener gone, callbacks still arriving update only the flags and the image.
        engine = null;
        listener = null;
    }

    /** Shows the score of the last recording (0 to 100); the screen then moves on to its next sentence. */
    public void showScore(int score) {
        // Stored before the listeners run, so getScore inside them already returns it; the seven
        // names follow in this fixed order.
        this.score = score;
        if (listener != null) {
            listener.onScoreComplete();
            listener.onScoreFinish();
            listener.onScoreFinished();
            listener.onEvaluateComplete();
            listener.onRecordScroll();
            listener.onNext();
            listener.onTimeout();
        }
    }

    public void setScore(int score) {
        showScore(score);
    }

    public int getScore() {
        return score;
    }

    private int spanSeconds() {
        // Whole seconds, at least 1 once started: 2500 ms gives 2, 300 ms gives 1; before onStart
        // it is 0.
        return startTime == 0 ? 0 : (int) Math.max(1, (System.currentTimeMillis() - startTime) / 1000);
    }

    private void notifyPrepare() {
        if (listener != null) {
            // Told both by a click and by startRecord, in the order onPrepare, onRecordCheck,
            // onRecordPrepare.
            listener.onPrepare();
            listener.onRecordCheck();
            listener.onRecordPrepare();
        }
    }

    // ---- the evaluation's callbacks, on the main thread ----

    private void onMain(Runnable runnable) {
        // runOnUiThread runs the task at once when already on the UI thread and posts it
        // otherwise.
        activity.runOnUiThread(runnable);
    }

    @Override
    public void onStart() {
        onMain(new Runnable() {
            @Override
            public void run() {
                starting = false;
                recording = true;
                // Span counting starts here, not in startRecord, so time spent starting the engine
                // is not counted.
                startTime = System.currentTimeMillis();
                showImage();
            }
        });
    }

    @Override
    public void onProgress(com.speech.eval.sdk.audio.record.AudioRecorder recorder, final int frames) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (visualizerEnabled && recordView != null) {
                    // Alpha moves between 0.6 and 1.0 with the frame count: 23 frames gives 0.6 +
                    // 3/10 = 0.9, while 7 frames is capped at 4 and gives 1.0.
                    recordView.setAlpha(0.6f + Math.min(frames % 10, 4) / 10f);
                }
                int span = spanSeconds();
                if (listener != null) {
                    // The same length, in seconds, is told under three names.
                    listener.onRecordTime(span);
                    listener.onAudioSpanTime(span);
                    listener.onRecordSpanTime(span);
                }
            }
        });
    }

    @Override
    public void onStop(com.speech.eval.sdk.audio.record.AudioRecorder recorder, int frames) {
        onMain(new Runnable() {
            @Override
            public void run() {
                int span = spanSeconds();
                // Kept for onEvalFinished, which may arrive later.
                recordedSpan = span;
                recording = false;
                if (recordView != null) {
                    // Undoes any alpha the visualizer set during onProgress.
                    recordView.setAlpha(1f);
                }
                showImage();
                if (listener != null) {
                    listener.onRecordStop();
                    listener.onRecordStop(span);
                    listener.onRecordEnd(span);
                    listener.onRecordEnd();
                    listener.onRecordPause();
                }
            }
        });
    }

    @Override
    public void onCancel() {
        onMain(new Runnable() {
            @Override
            public void run() {
                recording = false;
                showImage();
                if (listener != null) {
                    listener.onCancel();
                    listener.onRecordCancel();
                }
            }
        });
    }

    @Override
    public void onEvalFinished(final String resultJson, final String audioPath,
                               final com.speech.eval.sdk.audio.record.AudioRecorder.RecordPlayer player,
                               final Object tag) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The length frozen at onStop if there was one; otherwise the time since onStart,
                // e.g. when no onStop preceded the result.
                int span = recordedSpan != 0 ? recordedSpan : spanSeconds();
                recording = false;
                showImage();
                if (listener != null) {
                    // Overloads whose player parameter is not RecordEngine.RecordPlayer get this
                    // fixed constant instead of the engine's player.
                    com.d.a.a.a.a.a_2.a_3 scrambledPlayer = com.d.a.a.a.a.a_2.a_3.UserAction;
                    listener.onRecordResult(resultJson, audioPath, scrambledPlayer, tag, span);
                    listener.onEvaluateResult(resultJson, audioPath, scrambledPlayer, tag, span);
                    listener.onRecordComplete(resultJson, audioPath, scrambledPlayer, tag, span);
                    // Only this overload and onScoreResult receive the evaluation's own player.
                    listener.onEvaluateSuccess(resultJson, audioPath, player, tag, span);
                    listener.onEvaluateSuccess(resultJson, audioPath, scrambledPlayer, tag, span);
                    listener.onScoreResult(resultJson, audioPath, player, tag, span);
                    listener.onRecordSaved(resultJson, audioPath, scrambledPlayer, tag, span);
                }
            }
        });
    }

    @Override
    public void onError(final com.speech.eval.sdk.audio.record.AudioRecorder recorder, final RecordError error,
                        final com.speech.eval.sdk.audio.record.AudioRecorder.RecordStopReason reason,
                        final Object tag) {
        onMain(new Runnable() {
            @Override
            public void run() {
                int span = spanSeconds();
                recording = false;
                // starting is cleared too, since an error may end the recording before onStart.
                starting = false;
                showImage();
                if (listener != null) {
                    // The error's code and message are copied into the other error type, and a
                    // null error stays null; the reason becomes one fixed value whatever the
                    // engine reported.
                    com.d.a.a.a.a.d_2 scrambledError = error == null ? null
                            : new com.d.a.a.a.a.d_2(error.code, error.message);
                    com.d.a.a.a.a.a_2.c_2 scrambledReason = com.d.a.a.a.a.a_2.c_2.EngineError;
                    com.d.a.a.a.a.a_2.a_3 scrambledPlayer = com.d.a.a.a.a.a_2.a_3.UserAction;
                    listener.onRecordError((com.d.a.a.a.a.a_2) null, scrambledError, scrambledReason, scrambledPlayer, tag, span);
                    listener.onRecordFinish((com.d.a.a.a.a.a_2) null, scrambledError, scrambledReason, scrambledPlayer,
                            tag, span);
                    listener.onRecordResult((com.d.a.a.a.a.a_2) null, scrambledError, scrambledReason, scrambledPlayer, tag, span);
                    // These two get the engine's own error and reason, with a null recorder and
                    // player.
                    listener.onEvaluateError((RecordEngine) null, error, reason, null, tag, span);
                    listener.onRecordError((RecordEngine) null, error, reason, null, tag, span);
                    listener.onEvaluateError((com.d.a.a.a.a.a_2) null, scrambledError, scrambledReason, scrambledPlayer,
                            tag, span);
                }
            }
        });
    }

    @Override
    public void onEvalResult(com.speech.eval.sdk.audio.record.AudioRecorder.RecordPlayer player, Object tag) {
        // The score comes with onEvalFinished; the screens show it through showScore.
    }
}
