/*
 * Turns a dub's recordings into sound and puts that sound into a video, using the platform's
 * MediaExtractor, MediaCodec and MediaMuxer. prepareSentence fetches a sentence recording when it
 * is not on the device, then decodes it through decode and resample into a headerless ".pcm" file.
 * mix reads those files back, lays them over the decoded background audio in one sample array,
 * encodes the array as AAC into audioOut, and then copies the video's picture track and that audio
 * track into videoOut. A sentence's ".pcm" file has to exist before mix runs, or that sentence is
 * left out. Inside mix, the AAC file has to be finished before muxVideo opens it.
 */
package com.pelbelor.xxxx.aphone.service;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.text.TextUtils;

import com.pelbelor.xxxx.aphone.english.entity.dubbing.DubTaskEntity;
import com.pelbelor.xxxx.aphone.util.FileOps;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * The sound work of a dub, done with the platform's codecs (MediaExtractor, MediaCodec,
 * MediaMuxer). All sound is handled as raw 16-bit mono at {@link #SAMPLE_RATE} Hz; the decoded
 * sentence files (".pcm") hold it little-endian, without a header.
 */
final class DubbingMixer {

    /**
     * Every sample array in this class uses this one rate. decode resamples to it, and mix turns
     * millisecond times into sample indexes with it: a sentence at 2500 ms starts at
     * 2500*44100/1000 = 110250.
     */
    static final int SAMPLE_RATE = 44100;

    /**
     * The MIME type MediaCodec uses for AAC; it names both the encoder and its output format.
     */
    private static final String AAC = "audio/mp4a-latm";
    private static final int AAC_BIT_RATE = 96000;
    /**
     * Microseconds each dequeue call waits (10 ms), so the codec loops take turns feeding input
     * and draining output instead of blocking on either.
     */
    private static final long TIMEOUT_US = 10000;
    /**
     * findBackground tries these in this order against each lower-cased file name.
     */
    private static final String[] AUDIO_EXTENSIONS = {".mp3", ".m4a", ".aac", ".wav", ".ogg"};

    private DubbingMixer() {
    }

    /** Fetches the sentence's recording when it is missing and decodes it into its ".pcm" file. */
    static void prepareSentence(DubTaskEntity task) throws IOException {
        // The download is written straight to this path, so a later call finds the file and does
        // not fetch it again.
        File source = new File(task.getResourceFileName());
        if (!source.isFile()) {
            // With no local file and no address there is nothing to decode, so the IOException
            // goes back to the caller.
            if (TextUtils.isEmpty(task.last_audio_url)) {
                throw new IOException("no recording for " + source);
            }
            FileOps.download(task.last_audio_url, source);
        }
        // The whole recording is decoded in memory before anything is written, so if decoding
        // fails, any earlier ".pcm" file is left as it was.
        writePcm(decode(source.getPath()), new File(task.getResultDecodeFileName()));
    }

    /**
     * Lays the sentences over the background audio for the video's length, encodes the sound to
     * {@code audioOut} and puts it, with the video's picture, into {@code videoOut}.
     */
    static void mix(String videoPath, String background, List<DubTaskEntity> tasks, String audioOut,
                    String videoOut) throws IOException {
        // videoDurationMs gives 0 when the video's length can't be read; the sentences alone then
        // set the length.
        long durationMs = videoDurationMs(videoPath);
        for (DubTaskEntity task : tasks) {
            // Each sentence's end stretches the mix, with a negative length counted as 0. A 30000
            // ms video and a sentence at 29000 ms lasting 2000 ms give 31000 ms.
            durationMs = Math.max(durationMs, (long) task.getTime() + Math.max(0, task.getTotalTime()));
        }
        // 31000 ms gives 31000*44100/1000 = 1367100 samples. A new array holds zeros, which is
        // silence.
        short[] mixed = new short[(int) (durationMs * SAMPLE_RATE / 1000)];

        // When no background is found, the sentences are laid over silence.
        String backgroundFile = findBackground(background);
        if (backgroundFile != null) {
            short[] bg = decode(backgroundFile);
            // A background longer than the mix is cut off; a shorter one leaves silence after it
            // ends.
            System.arraycopy(bg, 0, mixed, 0, Math.min(bg.length, mixed.length));
        }
        for (DubTaskEntity task : tasks) {
            File pcm = new File(task.getResultDecodeFileName());
            // A sentence whose decode failed is left out instead of failing the whole mix.
            if (!pcm.isFile()) {
                continue;
            }
            short[] voice = readPcm(pcm);
            // The start time is in milliseconds; the multiplication is done in long so it can't
            // overflow int.
            int start = (int) ((long) task.getTime() * SAMPLE_RATE / 1000);
            int length = voice.length;
            // A positive total time limits how much of the recording is used to the sentence's
            // slot; zero or a negative value keeps the whole recording.
            if (task.getTotalTime() > 0) {
                length = Math.min(length, (int) ((long) task.getTotalTime() * SAMPLE_RATE / 1000));
            }
            // Samples that would fall past the end of the mix are dropped.
            for (int i = 0; i < length && start + i < mixed.length; i++) {
                // Samples that would fall before time zero, when the start is negative, are
                // skipped.
                if (start + i < 0) {
                    continue;
                }
                // The sum is kept in an int and clamped to 16 bits, so 30000 + 10000 becomes 32767
                // instead of wrapping round to a negative value.
                int sum = mixed[start + i] + voice[i];
                mixed[start + i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, sum));
            }
        }
        File audioFile = new File(audioOut);
        makeParent(audioFile);
        encodeAac(mixed, audioFile);
        File videoFile = new File(videoOut);
        makeParent(videoFile);
        muxVideo(videoPath, audioOut, videoFile);
    }

    // ---------------------------------------------------------------- decoding

    /** Decodes any audio file the platform reads into mono 16-bit at SAMPLE_RATE. */
    static short[] decode(String path) throws IOException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(path);
            // Only the first audio track is decoded; any others are ignored.
            int track = findTrack(extractor, "audio/");
            if (track < 0) {
                throw new IOException("no audio in " + path);
            }
            extractor.selectTrack(track);
            MediaFormat format = extractor.getTrackFormat(track);
            // The container's rate and channel count are only a first value. The decoder's own
            // output format, reported as INFO_OUTPUT_FORMAT_CHANGED, replaces them.
            int rate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            int channels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            ShortList mono = new ShortList();
            // This uses the buffer-array API, so the arrays must be fetched again when the codec
            // reports INFO_OUTPUT_BUFFERS_CHANGED.
            ByteBuffer[] inputs = codec.getInputBuffers();
            ByteBuffer[] outputs = codec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buffer = inputs[in];
                        buffer.clear();
                        // A negative size means the track is exhausted; an empty end-of-stream
                        // buffer then tells the decoder to flush.
                        int size = extractor.readSampleData(buffer, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            codec.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                            // The extractor moves to the next sample only after this one has been
                            // queued.
                            extractor.advance();
                        }
                    }
                }
                // Output is drained on every pass, even while input is still being fed, so the
                // codec does not stall with all its output buffers full.
                int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputs = codec.getOutputBuffers();
                } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outFormat = codec.getOutputFormat();
                    rate = outFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    channels = outFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                } else if (out >= 0) {
                    ByteBuffer buffer = outputs[out];
                    // Only the bytes from offset to offset+size of this buffer belong to this
                    // output.
                    buffer.position(info.offset);
                    buffer.limit(info.offset + info.size);
                    java.nio.ShortBuffer samples = buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                    // Frames are counted from interleaved 16-bit samples. Math.max(1, channels)
                    // avoids a division by zero when the channel count is 0.
                    int frames = samples.remaining() / Math.max(1, channels);
                    for (int f = 0; f < frames; f++) {
                        int sum = 0;
                        for (int c = 0; c < channels; c++) {
                            // Channels are averaged, so the stereo pair 1000 and 3000 gives 2000;
                            // the sum is an int, so adding channels can't overflow.
                            sum += samples.get(f * channels + c);
                        }
                        mono.add((short) (sum / Math.max(1, channels)));
                    }
                    codec.releaseOutputBuffer(out, false);
                    // The loop ends only on the end-of-stream output buffer, which comes after all
                    // queued input has been decoded.
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            // Resampling runs once, on the whole stream, at the last rate the decoder reported.
            return resample(mono.toArray(), rate);
        } finally {
            if (codec != null) {
                try {
                    // stop throws when the codec never started, for example after configure
                    // failed; the exception is ignored so that release still runs.
                    codec.stop();
                } catch (IllegalStateException ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }

    /** Linear resampling from {@code rate} to SAMPLE_RATE. */
    private static short[] resample(short[] in, int rate) {
        // The input is returned unchanged when its rate already matches, is unknown (0 or less),
        // or it is empty.
        if (rate == SAMPLE_RATE || rate <= 0 || in.length == 0) {
            return in;
        }
        // 1000 samples at 22050 Hz give 1000*44100/22050 = 2000 samples.
        int length = (int) ((long) in.length * SAMPLE_RATE / rate);
        short[] out = new short[length];
        // The step is in input samples per output sample. From 22050 Hz it is 0.5, so output 3
        // sits at position 1.5, halfway between in[1] and in[2].
        double step = (double) rate / SAMPLE_RATE;
        for (int i = 0; i < length; i++) {
            double pos = i * step;
            int index = (int) pos;
            double frac = pos - index;
            // Indexes are clamped to the last input sample, so the tail repeats that value instead
            // of reading past the end.
            int a = in[Math.min(index, in.length - 1)];
            int b = in[Math.min(index + 1, in.length - 1)];
            out[i] = (short) Math.round(a + (b - a) * frac);
        }
        return out;
    }

    // ---------------------------------------------------------------- encoding and muxing

    private static void encodeAac(short[] pcm, File target) throws IOException {
        // Mono at SAMPLE_RATE, the same layout as the mixed array fed to the encoder.
        MediaFormat format = MediaFormat.createAudioFormat(AAC, SAMPLE_RATE, 1);
        format.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
        format.setInteger(MediaFormat.KEY_BIT_RATE, AAC_BIT_RATE);
        format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 16384);
        MediaCodec codec = MediaCodec.createEncoderByType(AAC);
        MediaMuxer muxer;
        try {
            // When the muxer can't be created, the encoder made just before is released before the
            // error is rethrown.
            muxer = new MediaMuxer(target.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException | RuntimeException e) {
            codec.release();
            throw e;
        }
        boolean muxerStarted = false;
        try {
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            codec.start();
            ByteBuffer[] inputs = codec.getInputBuffers();
            ByteBuffer[] outputs = codec.getOutputBuffers();
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            int track = -1;
            int fed = 0;
            boolean inputDone = false;
            while (true) {
                if (!inputDone) {
                    int in = codec.dequeueInputBuffer(TIMEOUT_US);
                    if (in >= 0) {
                        ByteBuffer buffer = inputs[in];
                        buffer.clear();
                        // A buffer holds capacity/2 samples; fed counts how many samples have been
                        // handed over so far.
                        int count = Math.min(pcm.length - fed, buffer.capacity() / 2);
                        // The timestamp comes from the sample count: 44100 samples fed gives
                        // 1000000 µs.
                        long timeUs = (long) fed * 1000000L / SAMPLE_RATE;
                        // Once every sample has been fed, the next free buffer carries an empty
                        // end-of-stream marker. An empty array sends that marker at once.
                        if (count <= 0) {
                            codec.queueInputBuffer(in, 0, 0, timeUs, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            buffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(pcm, fed, count);
                            fed += count;
                            codec.queueInputBuffer(in, 0, count * 2, timeUs, 0);
                        }
                    }
                }
                int out = codec.dequeueOutputBuffer(info, TIMEOUT_US);
                if (out == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                    outputs = codec.getOutputBuffers();
                } else if (out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    // The muxer track must be added from the encoder's real output format, which
                    // is reported before the first encoded data, so the muxer starts here.
                    track = muxer.addTrack(codec.getOutputFormat());
                    muxer.start();
                    muxerStarted = true;
                } else if (out >= 0) {
                    ByteBuffer buffer = outputs[out];
                    boolean config = (info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0;
                    // Codec-config buffers, empty buffers and anything that arrives before the
                    // muxer has started are not written as samples.
                    if (!config && info.size > 0 && muxerStarted) {
                        buffer.position(info.offset);
                        buffer.limit(info.offset + info.size);
                        muxer.writeSampleData(track, buffer, info);
                    }
                    codec.releaseOutputBuffer(out, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
        } finally {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
            }
            codec.release();
            // The muxer is stopped only if it was started.
            if (muxerStarted) {
                muxer.stop();
            }
            muxer.release();
        }
    }

    /** Copies the video track of {@code videoPath} and the audio track of {@code audioPath}. */
    private static void muxVideo(String videoPath, String audioPath, File target) throws IOException {
        MediaExtractor video = new MediaExtractor();
        MediaExtractor audio = new MediaExtractor();
        MediaMuxer muxer = null;
        boolean started = false;
        try {
            video.setDataSource(videoPath);
            audio.setDataSource(audioPath);
            int videoTrack = findTrack(video, "video/");
            int audioTrack = findTrack(audio, "audio/");
            // Both tracks are required; when either is missing, nothing is written.
            if (videoTrack < 0 || audioTrack < 0) {
                throw new IOException("missing track");
            }
            video.selectTrack(videoTrack);
            audio.selectTrack(audioTrack);
            muxer = new MediaMuxer(target.getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            int outVideo = muxer.addTrack(video.getTrackFormat(videoTrack));
            int outAudio = muxer.addTrack(audio.getTrackFormat(audioTrack));
            muxer.start();
            started = true;
            // One buffer is reused for every sample: each sample is read in at offset 0 and
            // written out before the next read.
            ByteBuffer buffer = ByteBuffer.allocate(2 * 1024 * 1024);
            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean videoDone = false;
            boolean audioDone = false;
            while (!videoDone || !audioDone) {
                // The track whose next sample comes first is written first.
                boolean takeVideo = !videoDone && (audioDone || video.getSampleTime() <= audio.getSampleTime());
                MediaExtractor source = takeVideo ? video : audio;
                int size = source.readSampleData(buffer, 0);
                // A negative size marks the end of that track; the loop then carries on with the
                // other track alone until both are done.
                if (size < 0) {
                    if (takeVideo) {
                        videoDone = true;
                    } else {
                        audioDone = true;
                    }
                    continue;
                }
                info.offset = 0;
                info.size = size;
                info.presentationTimeUs = source.getSampleTime();
                // The extractor's sync flag becomes the muxer's key-frame flag.
                info.flags = (source.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                        ? MediaCodec.BUFFER_FLAG_SYNC_FRAME : 0;
                muxer.writeSampleData(takeVideo ? outVideo : outAudio, buffer, info);
                // The source advances only after writing, so its next getSampleTime is compared on
                // the next pass.
                source.advance();
            }
        } finally {
            if (muxer != null) {
                if (started) {
                    muxer.stop();
                }
                muxer.release();
            }
            video.release();
            audio.release();
        }
    }

    // ---------------------------------------------------------------- files

    private static int findTrack(MediaExtractor extractor, String mimePrefix) {
        // Returns the first track whose MIME starts with the prefix ("audio/mp4a-latm" matches
        // "audio/"), or -1 when there is none.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private static long videoDurationMs(String videoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoPath);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration value is in milliseconds; a missing or unreadable value gives 0.
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
                // Releasing a retriever that failed to open may throw; nothing is held then.
            }
        }
    }

    /** The background audio: the path itself when it is a file, or the first audio file in it. */
    private static String findBackground(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        if (file.isFile()) {
            return file.getPath();
        }
        // listFiles returns null when the path is not a directory or can't be read.
        File[] children = file.listFiles();
        if (children == null) {
            return null;
        }
        // listFiles does not promise any order, so when a folder holds several audio files, which
        // one is picked is not fixed.
        for (File child : children) {
            String name = child.getName().toLowerCase();
            for (String extension : AUDIO_EXTENSIONS) {
                if (child.isFile() && name.endsWith(extension)) {
                    return child.getPath();
                }
            }
        }
        return null;
    }

    private static void writePcm(short[] samples, File target) throws IOException {
        makeParent(target);
        // Two bytes per sample, little-endian, the layout readPcm expects.
        ByteBuffer bytes = ByteBuffer.allocate(samples.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(samples);
        OutputStream out = new BufferedOutputStream(new FileOutputStream(target));
        try {
            out.write(bytes.array());
        } finally {
            out.close();
        }
    }

    private static short[] readPcm(File file) throws IOException {
        // The whole file is read into memory and turned into length/2 samples, so an odd trailing
        // byte is dropped.
        byte[] data = new byte[(int) file.length()];
        InputStream in = new BufferedInputStream(new FileInputStream(file));
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                // If the stream ends early, the bytes not read stay zero.
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        short[] samples = new short[data.length / 2];
        ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    private static void makeParent(File file) {
        File dir = file.getParentFile();
        // Missing parent folders are created before a file is opened for writing.
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
    }

    /** A growing array of samples. */
    private static final class ShortList {
        /**
         * The list starts with room for one second of sound at SAMPLE_RATE.
         */
        private short[] data = new short[SAMPLE_RATE];
        private int size;

        void add(short value) {
            if (size == data.length) {
                // Capacity doubles when the list is full: 44100, 88200, 176400 and so on.
                short[] bigger = new short[data.length * 2];
                System.arraycopy(data, 0, bigger, 0, size);
                data = bigger;
            }
            data[size++] = value;
        }

        short[] toArray() {
            // The copy is trimmed to size, so unused capacity is not returned.
            short[] out = new short[size];
            System.arraycopy(data, 0, out, 0, size);
            return out;
        }
    }
}
