// Stand-in for the Unisound recording SDK (com.unisound.edu.record): a microphone recording (PcmRecorder)
// that reports to a RecordController.RecordCallback until stopRecording.
package com.unisound.edu.record;

public class AudioRecorder extends RecordController {

    private final PcmRecorder recorder;

    AudioRecorder(RecordConfig config, final RecordCallback callback) {
        recorder = new PcmRecorder(config, new PcmRecorder.Sink() {
            @Override
            public void started(int sampleRate) {
                callback.onRecordStart(AudioRecorder.this, sampleRate);
            }

            @Override
            public void data(byte[] pcm) {
                callback.onRecordData(AudioRecorder.this, pcm, pcm);
            }

            @Override
            public void volume(int volume) {
                callback.onVolumeChanged(AudioRecorder.this, volume);
            }

            @Override
            public void stopped(int sampleRate) {
                callback.onRecordStop(AudioRecorder.this, sampleRate);
            }

            @Override
            public void failed(int code, String message) {
                callback.onRecordError(AudioRecorder.this, new RecordError(code, message));
            }
        });
    }

    @Override
    public void stopRecording() {
        recorder.stop();
    }
}
