/*
 * Adapts RecordEvaluator's recording events into the names the practice and PK screens implement:
 * a press tells onPrepare, a long press tells onStartRecord and onRecordStart, and speaking time
 * goes out under three progress names. Results, evaluation errors, recording errors and cancels
 * each fan out to their own names. The class itself only forwards: setEvaluatorListener installs
 * the listener through setListener, and reset and cancel both drop a running evaluation.
 */
package com.pelbelor.xxxx.aphone.util.picturebook;

import android.view.View;

import com.pelbelor.xxxx.aphone.util.sentence.RecordEvaluator;
import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.RecordError;

import zhl.common.base.BaseActivity;

/**
 * The sentence evaluation of the picture book practice and PK (see RecordEvaluator), with its
 * listener under the names these screens use.
 */
public class SpeechEvaluator extends RecordEvaluator {

    /** Told of each step; each event is told under every name the screens use for it. */
    public interface EvaluatorListener extends RecordEvaluator.RecordListener {
        default void onPrepare() {
        }

        default void onStartRecord() {
        }

        default void onRecordTime(int recordTime) {
        }

        default void onDuration(int value) {
        }

        default void onProgress(int value) {
        }

        default void onVolumeChanged(int soundLevel) {
        }

        default void onRecordStop() {
        }

        default void onCancel() {
        }

        default void onEvaluateEnd() {
        }

        default void onRecordError(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason) {
        }

        default void onRecordError(com.d.a.a.a.a.a_2 recorder, com.d.a.a.a.a.d_2 error, com.d.a.a.a.a.a_2.c_2 reason) {
        }

        default void onEvaluateSuccess(String resultJson, String audioUrl, com.d.a.a.a.a.a_2.a_3 player, Object tag) {
        }

        default void onEvaluateError(AudioRecorder.RecordPlayer player, Object tag) {
        }

        default void onEvaluateFailed(com.d.a.a.a.a.a_2.a_3 player, Object tag) {
        }

        @Override
        default void onPressStart() {
            // A press only prepares; recording begins on the long press.
            onPrepare();
        }

        /** Held down: the screen starts its recording (startEvaluate), as the other evaluators' screens do. */
        @Override
        default void onLongPress() {
            onStartRecord();
            onRecordStart();
        }

        /**
         * Empty, so the start of recording reaches the screens through onLongPress alone.
         */
        @Override
        default void onRecordBegin() {
        }

        @Override
        default void onSpeaking(int duration) {
            // The same duration goes out under three names, so a screen may implement any one of
            // them.
            onRecordTime(duration);
            onDuration(duration);
            onProgress(duration);
        }

        @Override
        default void onCancelled(int duration) {
            onRecordStop();
            onCancel();
        }

        @Override
        default void onEvaluatedCallback(String json, String audioPath, AudioRecorder.RecordPlayer player, Object tag) {
            // onRecordStop comes first, so the screen closes its recording state before the result
            // arrives; onEvaluateEnd comes last.
            onRecordStop();
            onEvaluateSuccess(json, audioPath, player, tag);
            // The result goes to the other overload too, with a fixed constant in place of the
            // given player.
            onEvaluateSuccess(json, audioPath, com.d.a.a.a.a.a_2.a_3.UserAction, tag);
            onEvaluateEnd();
        }

        @Override
        default void onErrorCallback(AudioRecorder.RecordPlayer player, Object tag) {
            // Unlike success, an evaluation error sends no onRecordStop.
            onEvaluateError(player, tag);
            onEvaluateFailed(com.d.a.a.a.a.a_2.a_3.UserAction, tag);
            onEvaluateEnd();
        }

        @Override
        default void onResult(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason) {
            onRecordStop();
            // The second overload gets a null recorder, an error rebuilt from the code and message
            // (null when there is no error) and a fixed reason; no onEvaluateEnd follows.
            onRecordError(recorder, error, reason);
            onRecordError((com.d.a.a.a.a.a_2) null,
                    error == null ? null : new com.d.a.a.a.a.d_2(error.code, error.message),
                    com.d.a.a.a.a.a_2.c_2.EngineError);
        }
    }

    public SpeechEvaluator(BaseActivity activity, View recordButton) {
        super(activity, recordButton);
    }

    public void setEvaluatorListener(EvaluatorListener listener) {
        setListener(listener);
    }

    /** Drops a running evaluation. */
    public void reset() {
        cancelEvaluate();
    }

    public void cancel() {
        cancelEvaluate();
    }
}
