/*
 * Holds one word in a book preview, stored by xUtils under a string key that is not generated. It
 * also keeps the learner's recording and the evaluation result. getItemType returns customType, so
 * the adapter can show the word in the big or normal layout.
 */
package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

public class PreviewEntity  implements MultiItemEntity,Serializable{

    public static final int TYPE_WORD_BIG = 1;
    public static final int TYPE_WORD = 2;

    @Id
    @NoAutoIncrement
    public String id;   //图书id+单词
    public long user_id;
    public int edition_id;
    public int book_id;
    public String english_text;
    public String chinese_text;
    public String image_url;//图片地址
    public String audio_url;//音频地址
    /**
     * A value of -1 sets a not-yet-scored entry apart from a real score of 0.
     */
    public int progress_score = -1;   //进度分
    public int oral_coefficient = 70; //预习口语测评基准分
    public String record_audio_url;   //录音地址
    public String result_json;        //测评结果
    public int last_audio_span_time;  //最后一个录音文件的时常
    public int customType = TYPE_WORD;

    /**
     * edition_id is taken from the application when the object is built, so any instance,
     * including one the database layer creates, starts with the current edition.
     */
    public PreviewEntity() {
        edition_id = OwnApplicationLike.getEditionId();
    }

    @Override
    public int getItemType() {
        return customType;
    }
}
