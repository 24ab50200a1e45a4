// Stand-in under the scrambled name (com.unisound.edu.record.f) of the Unisound RecordError: b is the
// error code.
package com.unisound.edu.record;

public class f {

    public final int b;
    public final String c;

    f(int code, String message) {
        this.b = code;
        this.c = message;
    }
}
