/*
 * One recorded answer: local and remote audio, a comment, duration and score. Its string fields
 * start empty, not null.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

public class AbcListEntity implements Serializable {
    public String audio_url_local = "";//录音保存到本地后的全路径
    public String audio_url = "";
    public String comment = "";
    public int audio_duration;
    public int is_play;
    public int score;
    public int is_me;//是否是我的作答
}
