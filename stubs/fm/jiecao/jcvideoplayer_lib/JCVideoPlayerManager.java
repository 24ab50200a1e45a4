// Stand-in for JieCaoVideoPlayer's JCVideoPlayerManager (fm.jiecao.jcvideoplayer_lib): the player that
// owns the shared media player, and whether videos play without sound.
package fm.jiecao.jcvideoplayer_lib;

public class JCVideoPlayerManager {

    private static JCVideoPlayer currentJcvd;
    private static boolean soundOff;

    private JCVideoPlayerManager() {
    }

    static JCVideoPlayer getCurrentJcvd() {
        return currentJcvd;
    }

    static void setCurrentJcvd(JCVideoPlayer jcvd) {
        currentJcvd = jcvd;
    }

    static boolean isSoundOff() {
        return soundOff;
    }

    /** Plays videos without sound (or with it again), the one playing included. */
    public static void setIsSoundOff(boolean off) {
        soundOff = off;
        if (JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.setVolume(off ? 0 : 1, off ? 0 : 1);
        }
    }
}
