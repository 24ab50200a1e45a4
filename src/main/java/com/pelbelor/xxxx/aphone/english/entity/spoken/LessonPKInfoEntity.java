/*
 * Holds the data for one spoken-lesson PK between two users: both sides' names, avatars and
 * content, plus per-sentence texts, scores and audio.
 */
package com.pelbelor.xxxx.aphone.english.entity.spoken;

import java.io.Serializable;
import java.util.List;

public class LessonPKInfoEntity implements Serializable {
    public int pk_id;
    public long pk_uid;
    public long be_pk_uid;
    public String pk_user_name;
    public String be_pk_user_name;
    public String pk_avatar_url;
    public String be_pk_avatar_url;
    public String pk_content;
    public String be_pk_content;
    public int total_score;
    public List<String> en_text;
    public List<String> ch_text;
    public List<Float> sentence_score;
    /**
     * Word scores come as a list of float arrays.
     */
    public List<float[]> word_score;
    public List<String> audio_url;
    public List<Integer> audio_span_times;
    public int be_pk_test_id;//该id为lessonresult表的id
}
