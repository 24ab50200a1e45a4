// Stand-in under the scrambled name (com.unisound.edu.record.e) of the Unisound RecorderFactory:
// a(context, config, callback) starts a microphone recording.
package com.unisound.edu.record;

import android.content.Context;

public class e {

    private e() {
    }

    public static d a(Context context, RecordConfig config, b_2.b_3 callback) {
        return new d(config, callback);
    }
}
