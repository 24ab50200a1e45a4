package com.pelbelor.xxxx.aphone.util;

import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Scores a recorded reading of a text (the sentence screens record to a file first, then hand the
 * file here). The scoring engine is the speech-evaluation engine, which can't be had here (see the
 * stand-in com.speech.eval.sdk.audio.record.OralEvalEngine): a recording that exists is answered
 * with that engine's failure, a missing or empty one with its own. The callback hears the outcome
 * on the main thread, with the request it was asked for.
 */
public class PcEvaluator {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /** What to score: the reference text, the recording, the score coefficient, and the caller's tag. */
    public static class EvalRequest {
        private String text;
        private String audioPath;
        private float coefficient = 1f;
        private Object tag;

        public EvalRequest setText(String text) {
            this.text = text;
            return this;
        }

        public EvalRequest setAudioPath(String audioPath) {
            this.audioPath = audioPath;
            return this;
        }

        public EvalRequest setCoefficient(float coefficient) {
            this.coefficient = coefficient;
            return this;
        }

        public EvalRequest setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public Object getTag() {
            return tag;
        }
    }

    public interface EvalCallback {
        /** json: the result (PCResult); audioUrl: where the scored recording was kept. */
        void onEvalSuccess(String json, String audioUrl, EvalRequest request);

        void onEvalFailure(String error, EvalRequest request);
    }

    public static void evaluate(final EvalRequest request, final EvalCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File audio = request.audioPath == null ? null : new File(request.audioPath);
                final String error;
                if (request.text == null || request.text.trim().isEmpty()) {
                    error = "评测文本为空";
                } else if (audio == null || !audio.isFile() || audio.length() == 0) {
                    error = "录音文件不存在";
                } else {
                    error = "speech evaluation engine not available";
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onEvalFailure(error, request);
                        }
                    }
                });
            }
        }, "PcEvaluator").start();
    }
}
