// Stand-in for the Unisound recording SDK (com.unisound.edu.record): why a recording failed.
package com.unisound.edu.record;

public class RecordError {

    /** The microphone could not be opened or read. */
    public static final int MICROPHONE_ERROR = -1;

    public final int code;
    public final String message;

    public RecordError(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
