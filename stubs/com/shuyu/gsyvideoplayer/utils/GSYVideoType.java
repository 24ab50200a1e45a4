// Stand-in for GSYVideoPlayer's GSYVideoType (com.shuyu.gsyvideoplayer.utils): setShowType(type) sets how the
// video is fitted to its view. Players here always keep the video's aspect ratio inside the view, so the type
// is only kept.
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    private static int showType;

    private GSYVideoType() {
    }

    public static void setShowType(int type) {
        showType = type;
    }
}
