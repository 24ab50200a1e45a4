// Stand-in for NiceVideoPlayer's controller base (com.xiao.zhlvideoplayer.NiceVideoPlayerController), under
// the scrambled member names the program uses: the view laid over a NiceVideoPlayer (a) that shows its
// state. The player reports b(state) and c(mode), and c() on reset; d() / e() start / stop calling f()
// (update the progress) every second while playing. The rest are the subclass' views: b() the cover image,
// a(duration, progress) / g() the seek overlay, d(volume) / h() the volume overlay, e(brightness) / i()
// the brightness overlay.
package com.xiao.zhlvideoplayer;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public abstract class NiceVideoPlayerController extends FrameLayout implements View.OnTouchListener {

    protected NiceVideoPlayer a;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            f();
            postDelayed(this, 1000);
        }
    };

    public NiceVideoPlayerController(Context context) {
        super(context);
        setOnTouchListener(this);
    }

    void setNiceVideoPlayer(NiceVideoPlayer player) {
        this.a = player;
    }

    /** Starts updating the progress every second. */
    protected final void d() {
        e();
        post(progressTask);
    }

    /** Stops updating the progress. */
    protected final void e() {
        removeCallbacks(progressTask);
    }

    public abstract void setTitle(String title);

    public abstract void setImage(int resId);

    public abstract ImageView b();

    public abstract void setLenght(long length);

    protected abstract void b(int playState);

    protected abstract void c(int playMode);

    protected abstract void c();

    protected abstract void f();

    protected abstract void a(long duration, int newPositionProgress);

    protected abstract void g();

    protected abstract void d(int newVolumeProgress);

    protected abstract void h();

    protected abstract void e(int newBrightnessProgress);

    protected abstract void i();
}
