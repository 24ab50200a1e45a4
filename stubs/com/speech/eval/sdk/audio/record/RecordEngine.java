// Stand-in for the speech-evaluation SDK's recorder under its RecordEngine name (several packages in the
// program point here): the same AudioRecorder, with its RecordStopReason and RecordPlayer.
package com.speech.eval.sdk.audio.record;

public class RecordEngine extends AudioRecorder {

    protected RecordEngine(RecordListener listener) {
        super(listener);
    }
}
