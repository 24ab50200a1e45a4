// Stand-in for the Unisound recording SDK (com.unisound.edu.record): starts a microphone recording.
package com.unisound.edu.record;

import android.content.Context;

public class RecorderFactory {

    private RecorderFactory() {
    }

    public static AudioRecorder createRecorder(Context context, RecordConfig config, RecordController.RecordCallback callback) {
        return new AudioRecorder(config, callback);
    }
}
