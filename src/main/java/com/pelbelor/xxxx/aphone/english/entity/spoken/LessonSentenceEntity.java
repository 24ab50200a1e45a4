/*
 * Stores one lesson sentence with its texts, standard audio and the user's last recording and
 * scoring result.
 */
package com.pelbelor.xxxx.aphone.english.entity.spoken;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

/**
 * 句子基本内容，用户录音
 */

public class LessonSentenceEntity implements Serializable {
    @Id
    public int _id;
    public int sentence_id;
    public int lesson_id;
    public String english_text;
    public String chinese_text;
    public String remark_text;
    public int last_score;
    public String last_yun_json;
    public String last_audio_path;
    public int last_audio_span_time;
    public String last_audio_url;
    public String avatar_url;
    public String yun_audio_id;
    public String yun_audio_json;
    public String standard_audio_url;
    public long standard_audio_id;

    /**
     * Kept in memory only and not stored with the row.
     */
    @Transient
    public int parseScore;

    public long uid;

    /**
     * Edition is read from the app when the object is constructed, so rows carry the current
     * edition.
     */
    public int edition_id = OwnApplicationLike.getEditionId();
}
