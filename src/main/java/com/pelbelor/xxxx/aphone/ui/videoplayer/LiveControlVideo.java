package com.pelbelor.xxxx.aphone.ui.videoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The live-lesson video player: the standard player, with seeking left to the live position the screen sets.
 */
public class LiveControlVideo extends StandardGSYVideoPlayer {

    public LiveControlVideo(Context context) {
        super(context);
    }

    public LiveControlVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
