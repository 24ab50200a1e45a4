// Stand-in under the scrambled name (com.phatware.android.a.a_2) of the WritePad SDK's per-activity set-up
// (a(activity)). The recognizer is not available, so there is nothing to set up.
package com.phatware.android.a;

import android.content.Context;

public class a_2 {

    private a_2() {
    }

    public static void a(Context context) {
    }
}
