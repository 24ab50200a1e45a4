// Stand-in for the Unisound recording SDK (com.unisound.edu.record): a running recording, and the callback
// it reports to (from the recording thread).
package com.unisound.edu.record;

public abstract class RecordController {

    public interface RecordCallback {
        void onRecordData(RecordController controller, byte[] pcmData, byte[] rawData);

        void onRecordError(RecordController controller, RecordError error);

        void onRecordStart(RecordController controller, int sampleRate);

        void onRecordStop(RecordController controller, int sampleRate);

        void onVolumeChanged(RecordController controller, int volume);
    }

    public abstract void stopRecording();
}
