/*
 * Exposes RecordEvaluator to the picture book reader under the reader's callback names. Listener's
 * default methods turn each RecordListener callback into one or more reader callbacks, so a reader
 * overrides only the ones it needs. startEvaluation tells the listener of the page before starting
 * RecordEvaluator's evaluation; stopEvaluation and showScore forward to RecordEvaluator's cancel
 * and score methods.
 */
package com.pelbelor.xxxx.aphone.util.sentence;

import android.view.View;

import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.RecordError;

import zhl.common.base.BaseActivity;

/**
 * The page evaluation of the program's picture book reader (see RecordEvaluator), with its
 * listener under the names the reader uses.
 */
public class SpeechEvaluator extends RecordEvaluator {

    /** Told of each step of a page's evaluation. */
    public interface Listener extends RecordEvaluator.RecordListener {
        default void onSpeechEvalStart(int id) {
        }

        default void onRecordReady() {
        }

        default void onRecordStop() {
        }

        default void onRecordFinished() {
        }

        default void onAudioSpanTime(int span) {
        }

        default void onEvalResult(String resultJson, String audioUrl, AudioRecorder.RecordPlayer player, Object tag) {
        }

        default void onEvalError(AudioRecorder.RecordPlayer player, Object tag) {
        }

        default void onRecordError(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason) {
        }

        @Override
        default void onPressStart() {
            // A pressed start is reported to the reader as the recording being ready.
            onRecordReady();
        }

        @Override
        default void onSpeaking(int duration) {
            onAudioSpanTime(duration);
        }

        @Override
        default void onCancelled(int duration) {
            // The recorded duration is dropped; the reader only learns that the recording stopped.
            onRecordStop();
        }

        @Override
        default void onEvaluatedCallback(String json, String audioPath, AudioRecorder.RecordPlayer player, Object tag) {
            // Order kept: the reader sees the recording stop, then the result, then the round
            // finished.
            onRecordStop();
            onEvalResult(json, audioPath, player, tag);
            onRecordFinished();
        }

        @Override
        default void onErrorCallback(AudioRecorder.RecordPlayer player, Object tag) {
            // Unlike the result path, no onRecordStop is sent before the error.
            onEvalError(player, tag);
            onRecordFinished();
        }

        @Override
        default void onResult(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason) {
            // The recording is reported stopped before the error, and no onRecordFinished follows.
            onRecordStop();
            onRecordError(recorder, error, reason);
        }
    }

    /**
     * Held with the Listener type so startEvaluation can call onSpeechEvalStart.
     */
    private Listener pageListener;

    public SpeechEvaluator(BaseActivity activity, View recordButton) {
        super(activity, recordButton);
    }

    public void setListener(Listener listener) {
        pageListener = listener;
        // Both references are set together, so passing null clears both.
        super.setListener(listener);
    }

    /** Evaluates the page text; tag (the page) comes back with the result. */
    public void startEvaluation(int page, String text, float ratio, int recordDuration) {
        // The page number goes out as the id here and as the tag of the evaluation.
        if (pageListener != null) {
            pageListener.onSpeechEvalStart(page);
        }
        startEvaluate(page, text, ratio, recordDuration);
    }

    public void stopEvaluation() {
        cancelEvaluate();
    }

    /** Same as showScoreResult. */
    public void showScore(int score) {
        showScoreResult(score);
    }
}
