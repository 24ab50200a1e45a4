/*
 * Each play call releases any earlier player, builds a fresh SeekablePlayer, prepares it
 * asynchronously and, once prepared, seeks, applies looping and speed, starts it and posts a task
 * that reports progress every 200 ms while playing. The state field gates everything: callbacks
 * from a replaced player are ignored, and pause, resume, seek and position reads act only in the
 * states that allow them. Completion gives the per-call callback its events once and then clears
 * it, while errors, stops and releases drop it untold. A static list of every registered
 * controller lets stopAllPlayers halt those that play, pause or prepare.
 */
package com.pelbelor.xxxx.aphone.util.media;

import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.exoplayer.IMediaPlayer;
import com.pelbelor.xxxx.aphone.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays one audio (a local file, a URL or an asset) at a time on an Android MediaPlayer and
 * reports its state to one playback listener and to the per-call completion callback.
 */
public class MediaPlayerController implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = "MediaPlayerController";

    /** Every controller made, so that all of them can be stopped at once. */
    private static final List<MediaPlayerController> controllers = new ArrayList<MediaPlayerController>();

    public enum PlayState {
        MEDIA_IDLE, MEDIA_PREPARING, MEDIA_PLAYING, MEDIA_PAUSED, MEDIA_STOPPED, MEDIA_FINISHED, MEDIA_ERROR
    }

    /**
     * Told once when the audio of one play call has played to its end. The program's callers
     * name this event in several ways; each is told.
     */
    public interface AudioPlayCallback {
        default void onComplete() {
        }

        default void onCompleted() {
        }

        default void onCompletion() {
        }

        default void onPlayComplete() {
        }

        default void onPlayCompleted() {
        }

        default void onPlayFinish() {
        }

        default void onPlayFinished() {
        }

        default void onFinish() {
        }

        default void onFinished() {
        }

        default void onEnded() {
        }

        /** The audio of this call has started playing. */
        default void onAudioStart() {
        }
    }

    /** Told of each state change of the player, under each of the names the callers use. */
    public interface PlaybackListener extends AudioPlayCallback {
        default void onPrepare() {
        }

        default void onPrepared() {
        }

        default void onPlayPrepare() {
        }

        default void onBuffering() {
        }

        default void onStart() {
        }

        default void onStarted() {
        }

        default void onPlay() {
        }

        default void onPlaying() {
        }

        default void onPlayStart() {
        }

        default void onPlayStarted() {
        }

        default void onPlaybackStart() {
        }

        default void onPause() {
        }

        default void onPaused() {
        }

        default void onPlayPause() {
        }

        default void onPlayPaused() {
        }

        default void onPlaybackPause() {
        }

        default void onResume() {
        }

        default void onResumed() {
        }

        default void onPlaybackResume() {
        }

        default void onStop() {
        }

        default void onStopped() {
        }

        default void onPlayStop() {
        }

        default void onPlayStopped() {
        }

        default void onPlaybackStop() {
        }

        /** Play broke off: a pause or a stop. */
        default void onInterrupt() {
        }

        default void onStopProgress() {
        }

        default void onError() {
        }

        default void onPlayError() {
        }

        default void onProgress(int progress) {
        }

        default void onTick() {
        }
    }

    public interface PlayListener extends PlaybackListener {
    }

    public interface PlayStateListener extends PlaybackListener {
    }

    /**
     * The platform player, also usable as the IMediaPlayer some screens hand a seek listener to.
     * A caller that starts it directly (ZHL Time's reading, once a seek completes) resumes the controller.
     */
    public class SeekablePlayer extends MediaPlayer implements IMediaPlayer {
        /**
         * Resume is routed through here: resume() calls this start, so the state change, resume
         * events and progress ticks happen in one place. When onPrepared starts the player the
         * state is still preparing, so this branch stays quiet and onPrepared sends the start
         * events itself.
         */
        @Override
        public void start() {
            super.start();
            // state, listener and handler are the enclosing controller's fields, so a start from
            // paused or finished counts as a resume of the controller.
            if (state == PlayState.MEDIA_PAUSED || state == PlayState.MEDIA_FINISHED) {
                state = PlayState.MEDIA_PLAYING;
                notifyResume(listener);
                handler.post(progressTask);
            }
        }

        @Override
        public void setOnSeekCompleteListener(final IMediaPlayer.OnSeekCompleteListener listener) {
            // The conditional's type is the platform listener interface, so this resolves to
            // MediaPlayer's own setter; the wrapper reports this SeekablePlayer as the
            // IMediaPlayer, and null clears the platform listener.
            setOnSeekCompleteListener(listener == null ? null : new MediaPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer mp) {
                    listener.onSeekComplete(SeekablePlayer.this);
                }
            });
        }
    }

    /**
     * Null when no player exists; replaced on each play call, and the platform callbacks compare
     * against it to ignore a player that has since been replaced.
     */
    public SeekablePlayer mediaPlayer;
    protected PlayState state = PlayState.MEDIA_IDLE;
    protected PlaybackListener listener;
    /**
     * Cleared before it is told of completion and on stop or failure, so one play call's callback
     * hears completion at most once.
     */
    private AudioPlayCallback callback;
    private String currentPath;
    private AssetFileDescriptor currentDescriptor;
    /** The length the caller gave for the audio (0 when none); used while the player knows none. */
    private int givenDuration;
    /**
     * Read by onPrepared; a seekTo while preparing overwrites it and takes effect once prepared,
     * but every play call except playFromPosition resets it to 0.
     */
    private int startPosition;
    private boolean looping;
    private float speed = 1f;
    /**
     * Bound to the main looper, so progress reports always run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The task reposts itself only while a listener exists and the state is playing; for
            // example, 5 s of playing yields about 25 onProgress calls.
            if (listener != null && state == PlayState.MEDIA_PLAYING) {
                listener.onProgress(getCurrentPosition());
                listener.onTick();
                handler.postDelayed(this, 200);
            }
        }
    };

    /**
     * The static list holds each controller strongly until reset or release removes it.
     */
    public MediaPlayerController() {
        synchronized (controllers) {
            controllers.add(this);
        }
    }

    /** Stops every controller that plays. */
    public static void stopAllPlayers() {
        synchronized (controllers) {
            for (MediaPlayerController controller : controllers) {
                // Paused and preparing controllers are stopped too, so their players are released.
                if (controller.isPlaying() || controller.state == PlayState.MEDIA_PAUSED
                        || controller.state == PlayState.MEDIA_PREPARING) {
                    controller.stop();
                }
            }
        }
    }

    // ---- play calls ----

    /** Plays the last audio again from its start. */
    public void play() {
        // After completion the callback was cleared, so a replay after completion runs without
        // one, while a replay in mid-play keeps it; position 0 starts from the beginning.
        if (!TextUtils.isEmpty(currentPath) || currentDescriptor != null) {
            start(currentPath, currentDescriptor, callback, givenDuration, 0);
        }
    }

    public void replay() {
        play();
    }

    public void play(String path, AudioPlayCallback callback) {
        start(path, null, callback, 0, 0);
    }

    /** duration: the audio's length as the caller knows it, or 0. */
    public void play(String path, AudioPlayCallback callback, int duration) {
        start(path, null, callback, duration, 0);
    }

    public void play(String path, int duration, AudioPlayCallback callback) {
        start(path, null, callback, duration, 0);
    }

    /** Plays with the given listener as the playback listener from now on. */
    public void play(String path, AudioPlayCallback callback, PlaybackListener listener) {
        // A null listener keeps the current one.
        if (listener != null) {
            this.listener = listener;
        }
        start(path, null, callback, 0, 0);
    }

    public void play(AssetFileDescriptor descriptor, AudioPlayCallback callback) {
        start(null, descriptor, callback, 0, 0);
    }

    public void playAsset(AssetFileDescriptor descriptor, AudioPlayCallback callback) {
        play(descriptor, callback);
    }

    public void playUrl(String url, AudioPlayCallback callback, int duration) {
        play(url, callback, duration);
    }

    public void playRecord(String path, AudioPlayCallback callback, int duration) {
        play(path, callback, duration);
    }

    public void playFile(String path, int duration, AudioPlayCallback callback) {
        play(path, duration, callback);
    }

    public void playWithDuration(String path, int duration, AudioPlayCallback callback) {
        play(path, duration, callback);
    }

    public void playWithType(String path, AudioPlayCallback callback, int duration) {
        play(path, callback, duration);
    }

    public void playAudio(String path, int duration, AudioPlayCallback callback) {
        playAudio(path, callback, duration);
    }

    public void playAudio(String path, AudioPlayCallback callback, int duration) {
        play(path, callback, duration);
    }

    public void playFromPosition(String path, int position, AudioPlayCallback callback) {
        start(path, null, callback, 0, position);
    }

    private void start(String path, AssetFileDescriptor descriptor, AudioPlayCallback callback,
                       int duration, int position) {
        // The previous audio ends silently: its player is released, no stop events are sent and
        // its callback is replaced without being told.
        releasePlayer();
        // With no source, stop() sends stop events only if the earlier state was active; the
        // callback passed here is never told.
        if (TextUtils.isEmpty(path) && descriptor == null) {
            Logger.error(TAG, "nothing to play");
            stop();
            return;
        }
        // reset removes the controller from the list, so a later play call registers it again.
        synchronized (controllers) {
            if (!controllers.contains(this)) {
                controllers.add(this);
            }
        }
        this.callback = callback;
        // Negative values clamp to 0; for example, a duration of -1 becomes 0, so getDuration
        // falls back to 0.
        this.givenDuration = Math.max(duration, 0);
        this.startPosition = Math.max(position, 0);
        this.currentPath = path;
        this.currentDescriptor = descriptor;
        try {
            mediaPlayer = new SeekablePlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // A descriptor plays only its byte range, from the start offset for its length, within
            // the underlying file.
            if (descriptor != null) {
                mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                        descriptor.getLength());
            } else {
                mediaPlayer.setDataSource(path);
            }
            // The state must be preparing before prepareAsync, since onPrepared ignores any other
            // state.
            state = PlayState.MEDIA_PREPARING;
            notifyPrepare(listener);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            Logger.error(TAG, "play failed: " + e.getMessage());
            onFailed();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Ignores a player that has been replaced and a prepare that arrives after stop or failure
        // changed the state.
        if (mp != mediaPlayer || state != PlayState.MEDIA_PREPARING) {
            return;
        }
        // The seek comes before start, so playback begins at the remembered position.
        if (startPosition > 0) {
            mp.seekTo(startPosition);
        }
        mp.setLooping(looping);
        applySpeed(mp);
        mp.start();
        // The state turns to playing before any event, so listeners that read isPlaying see true.
        state = PlayState.MEDIA_PLAYING;
        if (listener != null) {
            listener.onPrepared();
        }
        notifyStart(listener);
        if (callback != null) {
            callback.onAudioStart();
        }
        handler.post(progressTask);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp != mediaPlayer) {
            return;
        }
        // The player is kept, not released, so seekTo and a direct start still work after
        // completion; getCurrentPosition reads 0 in this state.
        state = PlayState.MEDIA_FINISHED;
        handler.removeCallbacks(progressTask);
        // The callback is cleared before it is told, so a play call made from inside it keeps its
        // new callback; the listener hears completion after the callback.
        AudioPlayCallback done = callback;
        callback = null;
        notifyComplete(done);
        notifyComplete(listener);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.error(TAG, "media error " + what + "/" + extra);
        // Errors from a replaced player are only logged.
        if (mp == mediaPlayer) {
            onFailed();
        }
        // Returning true marks the error handled, so MediaPlayer does not go on to call
        // onCompletion.
        return true;
    }

    /**
     * The callback is dropped without any completion event, and the player is released, so
     * getDuration returns the given length.
     */
    private void onFailed() {
        state = PlayState.MEDIA_ERROR;
        handler.removeCallbacks(progressTask);
        callback = null;
        releasePlayer();
        state = PlayState.MEDIA_ERROR;
        if (listener != null) {
            listener.onError();
            listener.onPlayError();
        }
    }

    // ---- controls ----

    public void pause() {
        // A pause while preparing is ignored, and the audio still starts once prepared.
        if (mediaPlayer != null && state == PlayState.MEDIA_PLAYING) {
            mediaPlayer.pause();
            state = PlayState.MEDIA_PAUSED;
            handler.removeCallbacks(progressTask);
            notifyPause(listener);
        }
    }

    public void resume() {
        // Only a paused player resumes; after completion the player's start or a play call is
        // needed.
        if (mediaPlayer != null && state == PlayState.MEDIA_PAUSED) {
            mediaPlayer.start();
        }
    }

    public void onResume() {
        resume();
    }

    public void stop() {
        // Whether anything was active is read before releasing, so stop events go out only for
        // playing, paused or preparing; otherwise the player is freed silently and the state stays
        // as it was.
        boolean active = state == PlayState.MEDIA_PLAYING || state == PlayState.MEDIA_PAUSED
                || state == PlayState.MEDIA_PREPARING;
        releasePlayer();
        callback = null;
        if (active) {
            state = PlayState.MEDIA_STOPPED;
            notifyStop(listener);
        }
    }

    /**
     * Stops and lets the player go with its listener, so that a screen that released the shared
     * player answers no later play on it.
     */
    public void release() {
        // reset runs first, so the stop events still reach the listener before it is dropped.
        reset();
        listener = null;
    }

    /** Stops and lets the player go; the listener stays for the next play. */
    public void reset() {
        stop();
        state = PlayState.MEDIA_IDLE;
        synchronized (controllers) {
            // Off the list, stopAllPlayers skips this controller until its next play call.
            controllers.remove(this);
        }
    }

    public void seekTo(int position) {
        // On a ready player this seeks at once; otherwise the position is saved for the next
        // prepare, so seekTo(3000) during preparing starts playback at 3 s.
        if (mediaPlayer != null && (state == PlayState.MEDIA_PLAYING || state == PlayState.MEDIA_PAUSED
                || state == PlayState.MEDIA_FINISHED)) {
            mediaPlayer.seekTo(position);
        } else {
            startPosition = position;
        }
    }

    public void seekToMillis(int position) {
        seekTo(position);
    }

    public void setLooping(boolean looping) {
        // Kept for later audios, because onPrepared applies it to each new player.
        this.looping = looping;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(looping);
        }
    }

    /** Sets the playback speed (1 is normal); it holds for this and the next audios. */
    public void setSpeed(float speed) {
        this.speed = speed;
        // While paused or finished the speed is only stored; it reaches the player at the next
        // play call's prepare, not on resume.
        if (mediaPlayer != null && state == PlayState.MEDIA_PLAYING) {
            applySpeed(mediaPlayer);
        }
    }

    private void applySpeed(MediaPlayer mp) {
        // Playback parameters need API 23, so on older systems, and for zero or negative speeds,
        // the speed is left as it is.
        if (speed > 0 && android.os.Build.VERSION.SDK_INT >= 23) {
            try {
                mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(speed));
            } catch (Exception e) {
                Logger.error(TAG, "speed not set: " + e.getMessage());
            }
        }
    }

    private void releasePlayer() {
        // Stops the progress ticks and sends no events.
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            MediaPlayer old = mediaPlayer;
            // The field is cleared before release, so late callbacks from the old player fail the
            // identity checks.
            mediaPlayer = null;
            try {
                // Only a playing player is stopped; an IllegalStateException from a player in a
                // state that rejects this is ignored, and release runs in every case.
                if (old.isPlaying()) {
                    old.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            old.release();
        }
    }

    // ---- state ----

    public boolean isPlaying() {
        return state == PlayState.MEDIA_PLAYING;
    }

    public PlayState getPlayState() {
        return state;
    }

    public PlayState getState() {
        return state;
    }

    public int getCurrentPosition() {
        // Reads 0 outside playing and paused, including after completion.
        if (mediaPlayer != null && (state == PlayState.MEDIA_PLAYING || state == PlayState.MEDIA_PAUSED)) {
            return mediaPlayer.getCurrentPosition();
        }
        return 0;
    }

    public int getDuration() {
        // The platform length is used when positive; otherwise the length given to play applies,
        // so a stream reporting -1 with a given 30000 gives 30000.
        if (mediaPlayer != null && state != PlayState.MEDIA_PREPARING && state != PlayState.MEDIA_ERROR) {
            int duration = mediaPlayer.getDuration();
            if (duration > 0) {
                return duration;
            }
        }
        return givenDuration;
    }

    /** The length argument the play calls take when the caller has none. */
    public int getPlaySpeed() {
        return 0;
    }

    /**
     * A constant 0, as with getPlayOption and getDefaultVolume; the speed set by setSpeed is not
     * read back.
     */
    public int getSpeed() {
        return 0;
    }

    public int getPlayOption() {
        return 0;
    }

    public int getDefaultVolume() {
        return 0;
    }

    // ---- listener ----

    public void setPlaybackListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void setPlayerListener(PlaybackListener listener) {
        this.listener = listener;
    }

    public void addListener(PlaybackListener listener) {
        // Like the other setters, this replaces the single listener rather than adding one.
        this.listener = listener;
    }

    public PlaybackListener getListener() {
        return listener;
    }

    // ---- dispatch to every name of an event ----

    private static void notifyPrepare(PlaybackListener l) {
        if (l == null) {
            return;
        }
        // Every name is called in turn, so a listener that overrides several of them hears the
        // event several times.
        l.onPrepare();
        l.onPlayPrepare();
        l.onBuffering();
    }

    private static void notifyStart(PlaybackListener l) {
        if (l == null) {
            return;
        }
        l.onStart();
        l.onStarted();
        l.onPlay();
        l.onPlaying();
        l.onPlayStart();
        l.onPlayStarted();
        l.onPlaybackStart();
    }

    private static void notifyPause(PlaybackListener l) {
        if (l == null) {
            return;
        }
        l.onPause();
        l.onPaused();
        l.onPlayPause();
        l.onPlayPaused();
        l.onPlaybackPause();
        l.onInterrupt();
    }

    private static void notifyResume(PlaybackListener l) {
        if (l == null) {
            return;
        }
        // The resume names are told first, then every start name.
        l.onResume();
        l.onResumed();
        l.onPlaybackResume();
        // Play has started again: each listener is told what a start tells it, as most show play
        // under a start's name alone.
        notifyStart(l);
    }

    private static void notifyStop(PlaybackListener l) {
        if (l == null) {
            return;
        }
        // A stop also reaches onInterrupt and onStopProgress, after the stop names.
        l.onStop();
        l.onStopped();
        l.onPlayStop();
        l.onPlayStopped();
        l.onPlaybackStop();
        l.onInterrupt();
        l.onStopProgress();
    }

    private static void notifyComplete(AudioPlayCallback c) {
        if (c == null) {
            return;
        }
        // Each completion name is called in the order listed.
        c.onComplete();
        c.onCompleted();
        c.onCompletion();
        c.onPlayComplete();
        c.onPlayCompleted();
        c.onPlayFinish();
        c.onPlayFinished();
        c.onFinish();
        c.onFinished();
        c.onEnded();
    }
}
