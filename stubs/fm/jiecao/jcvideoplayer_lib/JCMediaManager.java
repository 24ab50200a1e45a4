// Stand-in for JieCaoVideoPlayer's JCMediaManager (fm.jiecao.jcvideoplayer_lib): the one
// android.media.MediaPlayer of the app (mediaPlayer), prepared for the current player view, which hears
// its events.
package fm.jiecao.jcvideoplayer_lib;

import android.media.MediaPlayer;
import android.view.Surface;

/**
 * Prepares the shared MediaPlayer on the calling thread and hands its prepared, completion and
 * error events straight to the current player. JieCaoVideoPlayer instead prepares on its own
 * handler thread and posts events to the main thread. Buffering, info, seek and video-size events
 * are not listened for here.
 */
public class JCMediaManager {

    private static JCMediaManager instance;

    public MediaPlayer mediaPlayer;

    public static synchronized JCMediaManager instance() {
        if (instance == null) {
            instance = new JCMediaManager();
        }
        return instance;
    }

    void prepare(String url, Surface surface) {
        release();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(url);
            if (JCVideoPlayerManager.isSoundOff()) {
                mediaPlayer.setVolume(0, 0);
            }
            if (surface != null) {
                mediaPlayer.setSurface(surface);
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    JCVideoPlayer current = JCVideoPlayerManager.getCurrentJcvd();
                    if (current != null) {
                        current.onPrepared();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    JCVideoPlayer current = JCVideoPlayerManager.getCurrentJcvd();
                    if (current != null) {
                        current.onAutoCompletion();
                    }
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    JCVideoPlayer current = JCVideoPlayerManager.getCurrentJcvd();
                    if (current != null) {
                        current.onError();
                    }
                    return true;
                }
            });
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            JCVideoPlayer current = JCVideoPlayerManager.getCurrentJcvd();
            if (current != null) {
                current.onError();
            }
        }
    }

    void setSurface(Surface surface) {
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
