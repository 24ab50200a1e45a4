// Stand-in for the speech-evaluation SDK (com.speech.*): why a recording or its scoring ended without a
// score. The SDK appears under several package names in the program; this is the one class they point at.
package com.speech.eval.sdk.audio.record;

public class RecordError {

    /** No evaluation engine is available. */
    public static final int ENGINE_NOT_AVAILABLE = -1;

    public final int code;
    public final String message;

    public RecordError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
