// Stand-in under the scrambled name (com.unisound.edu.record.d) of the Unisound AudioRecorder: a
// microphone recording (PcmRecorder) that reports to a b_2.b_3 callback until a() stops it.
package com.unisound.edu.record;

public class d extends b_2 {

    private final PcmRecorder recorder;

    d(RecordConfig config, final b_3 callback) {
        recorder = new PcmRecorder(config, new PcmRecorder.Sink() {
            @Override
            public void started(int sampleRate) {
                callback.a(d.this, sampleRate);
            }

            @Override
            public void data(byte[] pcm) {
                callback.a(d.this, pcm, pcm);
            }

            @Override
            public void volume(int volume) {
                callback.c(d.this, volume);
            }

            @Override
            public void stopped(int sampleRate) {
                callback.b(d.this, sampleRate);
            }

            @Override
            public void failed(int code, String message) {
                callback.a(d.this, new f(code, message));
            }
        });
    }

    @Override
    public void a() {
        recorder.stop();
    }
}
