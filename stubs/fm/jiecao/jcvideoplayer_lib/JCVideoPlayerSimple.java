// Stand-in for JieCaoVideoPlayer's JCVideoPlayerSimple (fm.jiecao.jcvideoplayer_lib), with the additions
// the program's build of it has: a JCVideoPlayer that can play one stretch of the video. restart(ms, play)
// seeks to ms and plays from there (or stays paused there); setStartAndEndTime({start, end}) sets the
// stretch, and playback stops on its own at the end; stop() pauses. The IPlayerStop listener hears every
// stop.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;

public class JCVideoPlayerSimple extends JCVideoPlayer {

    public interface IPlayerStop {
        void onPlayerStopListener();
    }

    private IPlayerStop playerStopListener;
    private int endTime = -1;

    public JCVideoPlayerSimple(Context context) {
        super(context);
    }

    public JCVideoPlayerSimple(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setmPlayerStopListener(IPlayerStop listener) {
        playerStopListener = listener;
    }

    /** The stretch to play: from time[0] to time[1] (ms). */
    public void setStartAndEndTime(int[] time) {
        endTime = time.length > 1 ? time[1] : -1;
    }

    /** Seeks to startMs and plays from there, or stays paused there. */
    public void restart(int startMs, boolean play) {
        if (JCMediaManager.instance().mediaPlayer == null || this != JCVideoPlayerManager.getCurrentJcvd()
                || currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_PREPARING) {
            seekToInAdvance = startMs;
            if (play) {
                startVideo();
            }
            return;
        }
        JCMediaManager.instance().mediaPlayer.seekTo(startMs);
        if (play) {
            JCMediaManager.instance().mediaPlayer.start();
            setUiWitStateAndScreen(CURRENT_STATE_PLAYING);
        } else if (currentState == CURRENT_STATE_PLAYING) {
            JCMediaManager.instance().mediaPlayer.pause();
            setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
        }
    }

    /** Pauses the video. */
    public void stop() {
        if (currentState == CURRENT_STATE_PLAYING && JCMediaManager.instance().mediaPlayer != null) {
            JCMediaManager.instance().mediaPlayer.pause();
            setUiWitStateAndScreen(CURRENT_STATE_PAUSE);
            if (playerStopListener != null) {
                playerStopListener.onPlayerStopListener();
            }
        }
    }

    @Override
    protected void onProgressTick() {
        super.onProgressTick();
        if (endTime > 0 && getCurrentPositionWhenPlaying() >= endTime) {
            stop();
        }
    }

    @Override
    void onAutoCompletion() {
        super.onAutoCompletion();
        if (playerStopListener != null) {
            playerStopListener.onPlayerStopListener();
        }
    }
}
