// Stand-in under the scrambled name (com.shuyu.gsyvideoplayer.d_2) of GSYVideoManager: H() and b() release
// all videos, C() is the manager, whose u(mute) mutes playback. Each call is handed to GSYVideoManager.
package com.shuyu.gsyvideoplayer;

public class d_2 {

    private static final d_2 INSTANCE = new d_2();

    private d_2() {
    }

    public static void H() {
        GSYVideoManager.releaseAllVideos();
    }

    public static void b() {
        GSYVideoManager.releaseAllVideos();
    }

    public static d_2 C() {
        return INSTANCE;
    }

    public void u(boolean needMute) {
        GSYVideoManager.instance().setNeedMute(needMute);
    }
}
