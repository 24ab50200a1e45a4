// Stand-in under the scrambled name (com.phatware.android.a.b_2) of the WritePad SDK's recognizer set-up:
// a(context) loads it, d(mode) chooses what it reads, k() frees it. The recognizer is not available; only
// the chosen mode is kept.
package com.phatware.android.a;

import android.content.Context;

public class b_2 {

    private static int mode;

    private b_2() {
    }

    public static void a(Context context) {
    }

    public static void d(int recognitionMode) {
        mode = recognitionMode;
    }

    public static void k() {
    }
}
