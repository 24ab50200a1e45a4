// Stand-in for the speech-evaluation SDK's engine (com.speech.eval.sdk.audio.record.OralEvalEngine), a
// scoring engine that can't be had here: it takes the evaluation settings and starts an AudioRecorder,
// which reports that no engine is available.
package com.speech.eval.sdk.audio.record;

import android.content.Context;

public class OralEvalEngine {

    private OralEvalEngine() {
    }

    /** What to evaluate (the reference text) and how. */
    public static class Config {
        final String text;
        boolean autoStart;
        int headTimeout;
        int tailTimeout;
        boolean keepAudio;
        boolean logEnabled;
        float realScore;
        String evalType;
        int maxRecordTime;

        public Config(String text) {
            this.text = text;
        }

        public void setAutoStart(boolean autoStart) {
            this.autoStart = autoStart;
        }

        public void setHeadTimeout(int headTimeout) {
            this.headTimeout = headTimeout;
        }

        public void setTailTimeout(int tailTimeout) {
            this.tailTimeout = tailTimeout;
        }

        public void setKeepAudio(boolean keepAudio) {
            this.keepAudio = keepAudio;
        }

        public void setLogEnabled(boolean logEnabled) {
            this.logEnabled = logEnabled;
        }

        public void setRealScore(float realScore) {
            this.realScore = realScore;
        }

        public void setEvalType(String evalType) {
            this.evalType = evalType;
        }

        public void setMaxRecordTime(int maxRecordTime) {
            this.maxRecordTime = maxRecordTime;
        }
    }

    public static AudioRecorder startEval(Context context, Config config, AudioRecorder.RecordListener listener) {
        AudioRecorder recorder = new AudioRecorder(listener);
        recorder.begin();
        return recorder;
    }
}
