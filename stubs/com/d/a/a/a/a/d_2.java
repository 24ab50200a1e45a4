// Stand-in under the scrambled name (com.d.a.a.a.a.d_2) of the speech-evaluation SDK's RecordError.
package com.d.a.a.a.a;

import com.speech.eval.sdk.audio.record.RecordError;

public class d_2 extends RecordError {

    public d_2(int code, String message) {
        super(code, message);
    }
}
