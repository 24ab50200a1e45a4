// Stand-in for the speech-evaluation SDK (com.speech.*), a scoring engine that can't be had here: one
// evaluation (record the reader, score the reading against the text). The SDK appears under several
// package names in the program; this is the one class they point at. No engine is available, so an
// evaluation ends at once with onError (ENGINE_NOT_AVAILABLE) on the main thread, or with onCancel when
// cancelled first; no score is ever made up.
package com.speech.eval.sdk.audio.record;

import android.os.Handler;
import android.os.Looper;

public class AudioRecorder {

    /** Why a recording stopped. */
    public enum RecordStopReason {
        EngineError
    }

    /** Who ended it. */
    public enum RecordPlayer {
        UserAction
    }

    /** What an evaluation reports. */
    public interface RecordListener {
        void onStart();

        void onCancel();

        void onProgress(AudioRecorder recorder, int frames);

        void onError(AudioRecorder recorder, RecordError error, RecordStopReason reason);

        void onResult(AudioRecorder recorder, String audioId, boolean isAllRight, String audioFilePath, RecordPlayer player);

        void onStop(AudioRecorder recorder, int frames);

        void onAudioData(AudioRecorder recorder, byte[] data, int size, int frames);

        void onAudioDataFinished(AudioRecorder recorder, byte[] data, int size, int frames);

        void onAudioFile(AudioRecorder recorder, String path);
    }

    private final RecordListener listener;
    private boolean finished;

    protected AudioRecorder(RecordListener listener) {
        this.listener = listener;
    }

    /** Reports that no engine can score this reading. */
    void begin() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!finished) {
                    finished = true;
                    listener.onError(AudioRecorder.this,
                            new RecordError(RecordError.ENGINE_NOT_AVAILABLE, "speech evaluation engine not available"),
                            RecordStopReason.EngineError);
                }
            }
        });
    }

    /** Ends the recording; with no engine there is nothing to score, so the pending error stands. */
    public void stop() {
    }

    public void cancel() {
        if (!finished) {
            finished = true;
            listener.onCancel();
        }
    }
}
