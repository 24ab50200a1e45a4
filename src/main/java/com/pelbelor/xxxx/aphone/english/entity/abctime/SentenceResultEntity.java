/*
 * Score for one read page, stored locally under a composite id and also sent to the server.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

/**
 *@desp 句子情况
 */
public class SentenceResultEntity implements Serializable {
    //主键参数
    @Id
    @NoAutoIncrement
    public String id;//sp的userid 书籍的id 页码的id组成的id 用-连接
    public long user_id;
    public int book_id;
    public int page_no;
    public int last_audio_span_time;//上一次录音的时间长度

    //本地保存参数
    public int edition_id = OwnApplicationLike.getEditionId();
    public String result_json;//讯飞评分bean对象
    //上传服务器参数
    public String audio_url;
    public int score;
}
