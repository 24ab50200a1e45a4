package com.xiao.zhlvideoplayer;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * The controls laid over a {@link NiceVideoPlayer}. The player tells it its play state
 * ({@link #b(int)}, values as {@link NiceVideoPlayer}'s STATE_ constants) and mode
 * ({@link #c(int)}, MODE_ constants); while playing it calls {@link #f()} every second so the
 * controls can show the progress.
 */
public abstract class NiceVideoPlayerController extends FrameLayout implements View.OnTouchListener {

    private static final long PROGRESS_INTERVAL = 1000;

    /** The player these controls drive. */
    protected NiceVideoPlayer a;

    private CountDownTimer progressTimer;

    public NiceVideoPlayerController(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    /** Hands over the player the controls drive. */
    public void a(NiceVideoPlayer player) {
        a = player;
    }

    public abstract void setTitle(String title);

    public abstract void setImage(int resId);

    /** The cover image view, or null when the controls have none. */
    public abstract ImageView b();

    public abstract void setLenght(long length);

    /** The play state changed. */
    protected abstract void b(int playState);

    /** The play mode (normal, full screen, tiny window) changed. */
    protected abstract void c(int playMode);

    /** Back to the state before any playback. */
    protected abstract void c();

    /** Starts calling {@link #f()} every second. */
    protected void d() {
        e();
        progressTimer = new CountDownTimer(Long.MAX_VALUE, PROGRESS_INTERVAL) {
            @Override
            public void onTick(long millisUntilFinished) {
                f();
            }

            @Override
            public void onFinish() {
            }
        };
        progressTimer.start();
    }

    /** Stops the progress calls. */
    protected void e() {
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /** Shows the current playback progress. */
    protected abstract void f();

    /** Shows where a drag would seek to. */
    protected abstract void a(long duration, int newPosition);

    protected abstract void g();

    protected abstract void d(int newVolumeProgress);

    protected abstract void h();

    protected abstract void e(int newBrightnessProgress);

    protected abstract void i();
}
