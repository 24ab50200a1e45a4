// Stand-in under the scrambled name (com.unisound.edu.record.b_2) of the Unisound RecordController: a
// running recording, and its callback b_3 (from the recording thread): a(c, pcm, raw) data, a(c, error)
// failure, a(c, rate) start, b(c, rate) stop, c(c, volume) volume.
package com.unisound.edu.record;

public abstract class b_2 {

    public interface b_3 {
        void a(b_2 controller, byte[] pcmData, byte[] rawData);

        void a(b_2 controller, f error);

        void a(b_2 controller, int sampleRate);

        void b(b_2 controller, int sampleRate);

        void c(b_2 controller, int volume);
    }

    /** Stops recording. */
    public abstract void a();
}
