package com.pelbelor.xxxx.aphone.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

/**
 * The dubbing video of a classmates' feed entry: the standard player.
 */
public class SchoolmateCircleDubVideo extends StandardGSYVideoPlayer {

    public SchoolmateCircleDubVideo(Context context) {
        super(context);
    }

    public SchoolmateCircleDubVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
