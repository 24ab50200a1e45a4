package com.xiao.zhlvideoplayer;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The controls laid over a {@link NiceVideoPlayer}. The player tells it its play state
 * ({@link #onPlayStateChanged(int)}, values as {@link NiceVideoPlayer}'s STATE_ constants) and
 * mode ({@link #onPlayModeChanged(int)}, MODE_ constants); while playing it calls
 * {@link #updateProgress()} every second so the controls can show the progress.
 */
public abstract class NiceVideoPlayerController extends FrameLayout implements View.OnTouchListener {

    private static final long PROGRESS_INTERVAL = 1000;

    /** The player these controls drive. */
    protected NiceVideoPlayer niceVideoPlayer;

    private CountDownTimer progressTimer;

    public NiceVideoPlayerController(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    /** Hands over the player the controls drive. */
    public void setNiceVideoPlayer(NiceVideoPlayer player) {
        niceVideoPlayer = player;
    }

    public abstract void setTitle(String title);

    public abstract void setImage(int resId);

    /** The cover image view, or null when the controls have none. */
    public abstract ImageView imageView();

    public abstract void setLenght(long length);

    /** The play state changed. */
    protected abstract void onPlayStateChanged(int playState);

    /** The play mode (normal, full screen, tiny window) changed. */
    protected abstract void onPlayModeChanged(int playMode);

    /** Back to the state before any playback. */
    protected abstract void reset();

    /** Starts calling {@link #updateProgress()} every second. */
    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        progressTimer = new CountDownTimer(Long.MAX_VALUE, PROGRESS_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateProgress();
            }

            @Override
            public void onFinish() {
            }
        };
        progressTimer.start();
    }

    /** Stops the progress calls. */
    protected void cancelUpdateProgressTimer() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /** Shows the current playback progress. */
    protected abstract void updateProgress();

    /** Shows where a drag would seek to. */
    protected abstract void showChangePosition(long duration, int newPosition);

    protected abstract void hideChangePosition();

    protected abstract void showChangeVolume(int newVolumeProgress);

    protected abstract void hideChangeVolume();

    protected abstract void showChangeBrightness(int newBrightnessProgress);

    protected abstract void hideChangeBrightness();
}
