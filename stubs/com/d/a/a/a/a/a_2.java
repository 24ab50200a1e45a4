// Stand-in under the scrambled name (com.d.a.a.a.a.a_2) of the speech-evaluation SDK's recorder, as the
// program names it in its recorder callbacks: the same AudioRecorder (see
// com.speech.eval.sdk.audio.record.AudioRecorder), with its stop reasons (c_2) and players (a_3) under
// their scrambled names.
package com.d.a.a.a.a;

import com.speech.eval.sdk.audio.record.AudioRecorder;

public class a_2 extends AudioRecorder {

    /** Why a recording stopped. */
    public enum c_2 {
        EngineError
    }

    /** Who ended it. */
    public enum a_3 {
        UserAction
    }

    protected a_2(RecordListener listener) {
        super(listener);
    }
}
