// Stand-in under the scrambled name (com.shuyu.gsyvideoplayer.e.b_2) of GSYVideoPlayer's GSYVideoType:
// a(type) sets how the video is fitted to its view. Players here always keep the video's aspect ratio
// inside the view, so the type is only kept.
package com.shuyu.gsyvideoplayer.e;

public class b_2 {

    private static int showType;

    private b_2() {
    }

    public static void a(int type) {
        showType = type;
    }
}
