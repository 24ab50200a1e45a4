// Stand-in under the scrambled name (com.d.a.a.a.a.d_2) of the speech-evaluation SDK's RecordError: the
// same error, its code also under the scrambled field name b.
package com.d.a.a.a.a;

import com.speech.eval.sdk.audio.record.RecordError;

public class d_2 extends RecordError {

    public final int b;

    public d_2(int code, String message) {
        super(code, message);
        this.b = code;
    }
}
