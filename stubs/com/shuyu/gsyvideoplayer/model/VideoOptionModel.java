// Stand-in for GSYVideoPlayer's VideoOptionModel (com.shuyu.gsyvideoplayer.model): one option of the
// ijkplayer back end (category, name, value). Playback here uses android.media.MediaPlayer, which has no
// such options, so they are only kept.
package com.shuyu.gsyvideoplayer.model;

public class VideoOptionModel {

    final int category;
    final String name;
    final int value;

    public VideoOptionModel(int category, String name, int value) {
        this.category = category;
        this.name = name;
        this.value = value;
    }
}
