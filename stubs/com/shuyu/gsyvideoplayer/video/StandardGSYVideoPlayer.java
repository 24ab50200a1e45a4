// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (com.shuyu.gsyvideoplayer.video): the standard
// player view (see GSYBaseVideoPlayer) whose subclasses name their layout; without one a plain layout is
// built. It also takes the drawables of the seek bar and of the thin bottom progress bar.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.base.GSYVideoPlayer;

public class StandardGSYVideoPlayer extends GSYVideoPlayer {

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    public void setBottomShowProgressBarDrawable(Drawable drawable, Drawable thumb) {
        if (mProgressBar != null) {
            if (drawable != null) {
                mProgressBar.setProgressDrawable(drawable);
            }
            if (thumb != null) {
                mProgressBar.setThumb(thumb);
            }
        }
    }

    public void setBottomProgressBarDrawable(Drawable drawable) {
        if (mBottomProgressBar != null && drawable != null) {
            mBottomProgressBar.setProgressDrawable(drawable);
        }
    }
}
