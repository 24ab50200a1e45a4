/*
 * Holds a finished spoken-lesson PK report for both sides and is also stored locally, including
 * retry state for submitting.
 */
package com.pelbelor.xxxx.aphone.english.entity.spoken;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;
import java.util.ArrayList;

/***
 * 完成口语课程，答题报告
 */

public class LessonPKResultEntity implements Serializable {
    /**
     * Local row key; unlike the other fields it has package access.
     */
    @Id
    int _id;

    //  PKinfo 来自pk或者被pk
    public String pk_user_name;
    public String pk_avatar_url;
    public int pk_score;
    public int pk_get_gold;

    public String be_pk_user_name;
    public String be_pk_avatar_url;
    public int be_pk_score;
    public int be_pk_get_gold;

    public int pk_perfect_gold;
    public int be_pk_perfect_gold;

    //resultinfo
    public int total_score;
    public float[] sentence_score;
    public ArrayList<float[]> word_score;

    //lessonInfo
    public int lesson_id;
    public String lesson_img;
    public String lesson_title;
    public int star;
    public int type;

    public String[] en_text;//句子，从pkInfo获取
    public String[] ch_text;

    /**
     * Gson fills pk_id from the JSON key record_id.
     */
    public @SerializedName("record_id")int pk_id;

    public String user_head_url;
    public String user_name;
    public String audio_urls;//录音地址，用逗号分割
    public String add_time;
    public int submit_retry_count;
    public String result_jsons;
    public int if_win;

    /**
     * Span times are kept both as one string and as an int array; nothing here keeps the two in
     * sync.
     */
    public String audio_span_timeStr;
    public String[] audio_url;
    public int[] audio_span_times;

    /**
     * Edition is read from the app when the object is constructed.
     */
    public int edition_id = OwnApplicationLike.getEditionId();

}
