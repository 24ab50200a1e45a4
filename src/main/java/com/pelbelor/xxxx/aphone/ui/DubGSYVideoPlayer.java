package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The player of a classmate's dubbing video in the classmates' feed: the standard player, whose title, back and full-screen buttons the feed hides.
 */
public class DubGSYVideoPlayer extends StandardGSYVideoPlayer {

    public DubGSYVideoPlayer(Context context) {
        super(context);
    }

    public DubGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
