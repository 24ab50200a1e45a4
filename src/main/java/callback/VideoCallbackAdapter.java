package callback;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

/**
 * A player callback that does nothing on each event; callers override the events they need.
 */
public class VideoCallbackAdapter implements VideoAllCallBack {

    @Override
    public void onStartPrepared(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onAutoComplete(String url, Object... objects) {
    }

    @Override
    public void onPlayError(String url, Object... objects) {
    }
}
