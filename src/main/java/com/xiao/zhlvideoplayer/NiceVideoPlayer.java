/*
 * Drives one MediaPlayer through a state machine kept in currentState, and reports each change to
 * the attached controller through setState and setMode. start moves from idle to preparing and
 * adds the TextureView; openMediaPlayer then runs either at once, when a SurfaceTexture is already
 * held, or later from onSurfaceTextureAvailable. Once prepared, the player starts itself, and
 * completion, error and buffering callbacks move the state on. Full screen and back move the inner
 * container between this view and the activity's content frame, keeping the SurfaceTexture across
 * the move. release undoes all of this and returns to idle.
 */
package com.xiao.zhlvideoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.Map;

/**
 * A video view: plays one url with Android's {@link MediaPlayer} into a {@link TextureView},
 * with a {@link NiceVideoPlayerController} laid over it. Full screen moves the view into the
 * activity's content in landscape.
 */
public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {

    /**
     * Play states held in currentState and passed to the controller's onPlayStateChanged; the two
     * buffering states remember whether playback was running or paused, so the end of buffering
     * can return to the right one.
     */
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_BUFFERING_PLAYING = 5;
    public static final int STATE_BUFFERING_PAUSED = 6;
    public static final int STATE_COMPLETED = 7;

    /**
     * Modes held in currentMode and passed to the controller's onPlayModeChanged.
     */
    public static final int MODE_NORMAL = 10;
    public static final int MODE_FULL_SCREEN = 11;

    private final Context context;
    /**
     * Holds the texture view at index 0 and the controller above it; it is the one view moved in
     * and out of full screen, so video and controls travel together.
     */
    private final FrameLayout container;
    private TextureView textureView;
    /**
     * Kept from the first onSurfaceTextureAvailable until release and handed back to the texture
     * view after each re-attach, so the picture survives full-screen moves.
     */
    private SurfaceTexture surfaceTexture;
    /**
     * Made once from surfaceTexture in openMediaPlayer and reused when restart opens the player
     * again.
     */
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private NiceVideoPlayerController controller;
    private String url;
    private Map<String, String> headers;
    private int currentState = STATE_IDLE;
    private int currentMode = MODE_NORMAL;

    public NiceVideoPlayer(Context context) {
        this(context, null);
    }

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        container = new FrameLayout(context);
        container.setBackgroundColor(Color.BLACK);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Sets the address to play and the request headers (may be null). */
    public void setUp(String url, Map<String, String> headers) {
        this.url = url;
        this.headers = headers;
    }

    public void setController(NiceVideoPlayerController controller) {
        // Drops the previous controller before attaching the new one, so the container holds at
        // most one controller.
        container.removeView(this.controller);
        this.controller = controller;
        // The new controller starts from its pre-playback look before it learns its player.
        controller.reset();
        controller.setNiceVideoPlayer(this);
        // Added after the texture view, which sits at index 0, so the controls draw above the
        // video.
        container.addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Starts playing from idle: the player opens once the view's surface is there. */
    public void start() {
        // Only idle can start; completed or failed playback goes through restart instead, and
        // release is what returns the view to idle.
        if (currentState != STATE_IDLE) {
            return;
        }
        // release nulls the player, so a start after release builds a fresh one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }
        if (textureView == null) {
            textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(this);
        }
        container.removeView(textureView);
        // Index 0 keeps the video under the controller; removing the view first means addView
        // never meets a child this container already has.
        container.addView(textureView, 0, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        // Set before the surface check, so a surface that only arrives later still finds PREPARING
        // in onSurfaceTextureAvailable and opens the player there.
        setState(STATE_PREPARING);
        if (surfaceTexture != null) {
            openMediaPlayer();
        }
    }

    /** Continues after a pause; from error or completion starts over. */
    public void restart() {
        if (currentState == STATE_PAUSED) {
            mediaPlayer.start();
            setState(STATE_PLAYING);
        } else if (currentState == STATE_BUFFERING_PAUSED) {
            mediaPlayer.start();
            setState(STATE_BUFFERING_PLAYING);
        } else if (currentState == STATE_COMPLETED || currentState == STATE_ERROR) {
            // reset returns the MediaPlayer to its idle state, which setDataSource in
            // openMediaPlayer needs; idle, preparing and playing fall through and do nothing.
            mediaPlayer.reset();
            setState(STATE_PREPARING);
            openMediaPlayer();
        }
    }

    public void pause() {
        // A pause during buffering becomes BUFFERING_PAUSED, so when buffering ends the info
        // listener lands in PAUSED rather than PLAYING.
        if (currentState == STATE_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_PAUSED);
        } else if (currentState == STATE_BUFFERING_PLAYING) {
            mediaPlayer.pause();
            setState(STATE_BUFFERING_PAUSED);
        }
    }

    /** Seeks to a position in milliseconds. */
    public void seekTo(long position) {
        if (mediaPlayer != null) {
            // MediaPlayer takes int milliseconds; for example 90000 seeks to 1:30.
            mediaPlayer.seekTo((int) position);
        }
    }

    public boolean isIdle() {
        return currentState == STATE_IDLE;
    }

    public boolean isPreparing() {
        return currentState == STATE_PREPARING;
    }

    public boolean isPrepared() {
        return currentState == STATE_PREPARED;
    }

    public boolean isBufferingPlaying() {
        return currentState == STATE_BUFFERING_PLAYING;
    }

    public boolean isBufferingPaused() {
        return currentState == STATE_BUFFERING_PAUSED;
    }

    public boolean isPlaying() {
        return currentState == STATE_PLAYING;
    }

    public boolean isPaused() {
        return currentState == STATE_PAUSED;
    }

    public boolean isError() {
        return currentState == STATE_ERROR;
    }

    public boolean isCompleted() {
        return currentState == STATE_COMPLETED;
    }

    public boolean isFullScreen() {
        return currentMode == MODE_FULL_SCREEN;
    }

    public boolean isNormal() {
        return currentMode == MODE_NORMAL;
    }

    public long getDuration() {
        // Gives 0 with no player or while idle, preparing or failed, the states in which the
        // player has no duration to report.
        return mediaPlayer != null && isPlayable() ? mediaPlayer.getDuration() : 0;
    }

    public long getCurrentPosition() {
        return mediaPlayer != null && isPlayable() ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * True for prepared, playing, paused, both buffering states and completed.
     */
    private boolean isPlayable() {
        return currentState != STATE_IDLE && currentState != STATE_PREPARING && currentState != STATE_ERROR;
    }

    /** Full screen: the view moves into the activity's content, in landscape. */
    public void enterFullScreen() {
        if (currentMode == MODE_FULL_SCREEN) {
            return;
        }
        Activity activity = NiceUtil.scanForActivity(context);
        // Without an activity the view stays as it is and the mode is not changed.
        if (activity == null) {
            return;
        }
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // The container leaves this view and fills the whole activity content; its texture view
        // detaches and re-attaches, which onSurfaceTextureDestroyed and onSurfaceTextureAvailable
        // bridge by keeping and restoring the texture.
        removeView(container);
        content.addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_FULL_SCREEN);
    }

    /** Back from full screen into this view, in portrait. */
    public boolean exitFullScreen() {
        // The result tells whether a full-screen exit happened; false when already normal.
        if (currentMode != MODE_FULL_SCREEN) {
            return false;
        }
        Activity activity = NiceUtil.scanForActivity(context);
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            content.removeView(container);
        }
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setMode(MODE_NORMAL);
        return true;
    }

    /** Stops playing and frees the player; the view is idle again. */
    public void release() {
        // Brings the container back into this view first, so the texture view is removed from its
        // normal place.
        exitFullScreen();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (surface != null) {
            surface.release();
            surface = null;
        }
        // Cleared first, so the texture view releases its texture as it is removed.
        surfaceTexture = null;
        container.removeView(textureView);
        if (controller != null) {
            controller.reset();
        }
        // Set directly instead of through setState, so the controller gets the reset above rather
        // than a state callback for idle.
        currentState = STATE_IDLE;
    }

    /**
     * Expects a held surfaceTexture and the PREPARING state; the listeners are set again on each
     * open, including the reopen from restart.
     */
    private void openMediaPlayer() {
        try {
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // The controller hears PREPARED and then PLAYING at once, as the player starts
                    // itself.
                    setState(STATE_PREPARED);
                    mp.start();
                    setState(STATE_PLAYING);
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setState(STATE_COMPLETED);
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    setState(STATE_ERROR);
                    // Returning true marks the error handled, so MediaPlayer does not also report
                    // a completion.
                    return true;
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        // Traced: paused, then buffering starts, gives BUFFERING_PAUSED; any other
                        // state gives BUFFERING_PLAYING.
                        setState(currentState == STATE_PAUSED ? STATE_BUFFERING_PAUSED : STATE_BUFFERING_PLAYING);
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        // Traced: BUFFERING_PAUSED ends in PAUSED; anything else ends in PLAYING.
                        setState(currentState == STATE_BUFFERING_PAUSED ? STATE_PAUSED : STATE_PLAYING);
                    }
                    return true;
                }
            });
            // Headers may be null; a null url or a failing data source throws here and the catch
            // reports STATE_ERROR.
            mediaPlayer.setDataSource(context, Uri.parse(url), headers);
            if (surface == null) {
                surface = new Surface(surfaceTexture);
            }
            mediaPlayer.setSurface(surface);
            // Prepares off the calling thread; the outcome arrives at onPrepared or onError.
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            setState(STATE_ERROR);
        }
    }

    private void setState(int state) {
        // Every state change but the one in release goes through here, keeping the controller in
        // step.
        currentState = state;
        if (controller != null) {
            controller.onPlayStateChanged(state);
        }
    }

    private void setMode(int mode) {
        currentMode = mode;
        if (controller != null) {
            controller.onPlayModeChanged(mode);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        // The first texture is adopted; if start is already waiting in PREPARING, the player opens
        // now.
        if (surfaceTexture == null) {
            surfaceTexture = texture;
            if (currentState == STATE_PREPARING) {
                openMediaPlayer();
            }
        } else {
            // A re-attached view brings a new texture; the kept one replaces it so the surface the
            // player draws into stays on screen.
            textureView.setSurfaceTexture(surfaceTexture);
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        // Kept, so the picture survives the view moving in and out of full screen.
        return surfaceTexture == null;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }
}
