package com.pelbelor.xxxx.aphone.util.picturebook;

import android.view.View;

import com.pelbelor.xxxx.aphone.util.ColorTheme;
import com.pelbelor.xxxx.aphone.util.sentence.RecordEvaluator;
import com.speech.eval.sdk.audio.record.AudioRecorder;
import com.speech.eval.sdk.audio.record.RecordError;

import zhl.common.base.BaseActivity;

/**
 * The read-aloud evaluation of a picture book page (see RecordEvaluator): pressing the record
 * button has the screen stop its audio and start the evaluation of the page, which it scores.
 */
public class CommonUtil extends RecordEvaluator {

    /** Told of the course of a page's evaluation. */
    public interface EvaluatorListener extends RecordEvaluator.RecordListener {
        /** Stop what plays before recording. */
        default void stopEvaluation() {
        }

        default void prepareAnimation() {
        }

        /** Start the evaluation (the screen calls evaluate). */
        default void startEvaluation() {
        }

        default void onEvaluationStart() {
        }

        default void onEvaluationResult(Object tag, String resultJson, String audioUrl) {
        }

        default void onEvaluationError(String message) {
        }

        default void onEvaluationEnd() {
        }

        @Override
        default void onPressStart() {
            stopEvaluation();
            prepareAnimation();
            startEvaluation();
        }

        @Override
        default void onRecordBegin() {
            onEvaluationStart();
        }

        @Override
        default void onEvaluatedCallback(String json, String audioPath, AudioRecorder.RecordPlayer player, Object tag) {
            onEvaluationResult(tag, json, audioPath);
            onEvaluationEnd();
        }

        @Override
        default void onErrorCallback(AudioRecorder.RecordPlayer player, Object tag) {
            onEvaluationError("评测失败，请重试");
            onEvaluationEnd();
        }

        @Override
        default void onResult(AudioRecorder recorder, RecordError error, AudioRecorder.RecordStopReason reason) {
            onEvaluationError(error == null ? "录音失败，请重试" : error.message);
            onEvaluationEnd();
        }

        @Override
        default void onCancelled(int duration) {
            onEvaluationEnd();
        }
    }

    public CommonUtil(BaseActivity activity, View recordButton) {
        super(activity, recordButton);
    }

    public static CommonUtil createEvaluator(BaseActivity activity, View recordButton) {
        return new CommonUtil(activity, recordButton);
    }

    /** Evaluates the text; ratio is the score ratio in percent. tag comes back with the result. */
    public void evaluate(Object tag, String text, int ratio) {
        startEvaluate(tag, text, ratio / 100f, ColorTheme.estimateDuration(text));
    }
}
