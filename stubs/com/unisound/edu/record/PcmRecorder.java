// Part of the stand-in for the Unisound recording SDK (com.unisound.edu.record): records 16-bit mono PCM
// from the microphone with android.media.AudioRecord on its own thread and reports start, each buffer
// with its volume (0-100), stop, or an error, from that thread, as the SDK does.
package com.unisound.edu.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

class PcmRecorder {

    interface Sink {
        void started(int sampleRate);

        void data(byte[] pcm);

        void volume(int volume);

        void stopped(int sampleRate);

        void failed(int code, String message);
    }

    private final int sampleRate;
    private final Sink sink;
    private volatile boolean running = true;

    PcmRecorder(RecordConfig config, Sink sink) {
        this.sampleRate = config == null ? 16000 : config.sampleRate;
        this.sink = sink;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record();
            }
        }, "PcmRecorder").start();
    }

    void stop() {
        running = false;
    }

    private void record() {
        int minBuffer = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        int bufferSize = Math.max(minBuffer, sampleRate / 10 * 2);
        AudioRecord audioRecord;
        try {
            audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                audioRecord.release();
                sink.failed(RecordError.MICROPHONE_ERROR, "microphone not available");
                return;
            }
            audioRecord.startRecording();
        } catch (Exception e) {
            sink.failed(RecordError.MICROPHONE_ERROR, String.valueOf(e.getMessage()));
            return;
        }
        sink.started(sampleRate);
        byte[] buffer = new byte[bufferSize];
        try {
            while (running) {
                int read = audioRecord.read(buffer, 0, buffer.length);
                if (read < 0) {
                    sink.failed(RecordError.MICROPHONE_ERROR, "microphone read failed: " + read);
                    return;
                }
                if (read == 0) {
                    Thread.sleep(20);
                    continue;
                }
                byte[] pcm = new byte[read];
                System.arraycopy(buffer, 0, pcm, 0, read);
                sink.data(pcm);
                sink.volume(volumeOf(pcm));
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            audioRecord.stop();
            audioRecord.release();
        }
        sink.stopped(sampleRate);
    }

    /** 0-100 from the buffer's RMS level in decibels (0 dB at 1, 90 dB at full scale). */
    private static int volumeOf(byte[] pcm) {
        long sum = 0;
        int samples = pcm.length / 2;
        for (int i = 0; i < samples; i++) {
            short sample = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
            sum += sample * sample;
        }
        if (samples == 0 || sum == 0) {
            return 0;
        }
        double db = 10 * Math.log10((double) sum / samples);
        return (int) Math.max(0, Math.min(100, db * 100 / 90));
    }
}
