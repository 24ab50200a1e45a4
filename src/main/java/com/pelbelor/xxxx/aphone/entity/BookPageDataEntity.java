/*
 * Stores one clickable area on a book page: its audio, its Chinese and English text, its
 * rectangle, and the user's last recording, score and result.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

/**
 * Description : 点读数据实体（包含音频路径以及坐标等）
 *
 *
 */

public class BookPageDataEntity implements Serializable {

    /**
     * Key taken from the service and stored as given.
     */
    @Id
    @NoAutoIncrement
    public int id;            // 来源service id
    /**
     * Set from the current edition when an instance is constructed.
     */
    public int edition_id = OwnApplicationLike.getEditionId();
    public int page_id;
    public int lesson_id;
    public int sort;
    public long audio_id;
    public int audio_span_time;  //音频时长
    public int lock;


    public String chinese_text;
    public String english_text;

    /**
     * Gson reads the JSON keys x1, y1, x2 and y2 into left, top, right and bottom.
     */
    @SerializedName("x1")
    public float left;
    @SerializedName("y1")
    public float top;
    @SerializedName("x2")
    public float right;
    @SerializedName("y2")
    public float bottom;

    public String last_audio_path;    // 上次朗读音频
    public int last_audio_score;      // 上次评测分数
    public String last_result_json;   // 上次评测返回的 json内容

}
