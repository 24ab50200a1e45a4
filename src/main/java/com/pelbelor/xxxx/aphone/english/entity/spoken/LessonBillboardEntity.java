/*
 * Holds one user's spoken-lesson billboard entry: score, per-sentence audio, praise and PK counts,
 * and a ranking list.
 */
package com.pelbelor.xxxx.aphone.english.entity.spoken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LessonBillboardEntity implements Serializable {
    public long uid;
    public int oral_test_id;
    public String user_name;//用户名称
    public int score;//课客总分
    public String avatar_url;//用户头像地址
    public String test_time_str;//答题时间(显示格式)
    public ArrayList<String> audio_url;//课文重点句语音地址
    public ArrayList<Integer> audio_span_time;//课文重点句语音所占秒数
    public int praise_count;
    public int pk_count;
    /**
     * Ranking entries, each a LessonBillobardItemEntity with its own score, audio and praise
     * state.
     */
    public List<LessonBillobardItemEntity> rank_list;

    public int sort;
}
