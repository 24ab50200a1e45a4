// Stand-in for the Unisound recording SDK (com.unisound.edu.record): how to record (PCM sample rate,
// mono, 16 bit).
package com.unisound.edu.record;

public class RecordConfig {

    public int sampleRate = 16000;

    public RecordConfig() {
    }

    public RecordConfig(int sampleRate) {
        this.sampleRate = sampleRate;
    }
}
