// Stand-in for the media player interface the program names com.google.android.exoplayer.IMediaPlayer
// (ijkplayer's IMediaPlayer): a player that starts and reports a finished seek.
package com.google.android.exoplayer;

public interface IMediaPlayer {

    interface OnSeekCompleteListener {
        void onSeekComplete(IMediaPlayer player);
    }

    void start();

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);
}
