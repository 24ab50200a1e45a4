/*
 * Serializable record of one dubbing sentence that is also an xUtils database row keyed by _id. It
 * holds the English and Chinese texts, start and end times, scores, and details of the last
 * recording.
 */
package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import com.lidroid.xutils.db.annotation.Id;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

public class DubEntity implements Serializable {

    @Id
    public int _id;

    public String cn_text;

    public int integrity;

    public int fluency;

    public int pronunciation;

    /**
     * Starts at -1, below any score of zero or more, so a fresh entity reads as not yet scored;
     * starCount uses the same default.
     */
    public int last_score = -1;

    public int starCount = -1;

    public int material_id;

    public String english_text;

    public int endTime;

    public int startTime;

    public String last_yun_json;

    /**
     * 上一次的音频,文件地址
     */
    public String last_audio_path;

    /**
     * 音频播放总时长
     */
    public int last_audio_span_time;

    public String last_audio_url;

    /**
     * Read from OwnApplicationLike.getEditionId() when the object is constructed. Later changes to
     * the edition do not update existing instances.
     */
    public int edition_id = OwnApplicationLike.getEditionId();

    public String getEnglish_text() {
        return english_text;
    }

    public void setEnglish_text(String english_text) {
        this.english_text = english_text;
    }

    public String getCn_text() {
        return cn_text;
    }

    public void setCn_text(String cn_text) {
        this.cn_text = cn_text;
    }
}
