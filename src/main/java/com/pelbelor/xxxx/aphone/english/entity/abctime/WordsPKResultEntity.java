package com.pelbelor.xxxx.aphone.english.entity.abctime;

import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description : 给奖杯页面用的PK结果数据
 */

public class WordsPKResultEntity implements Serializable {
    @Id
    int _id;
    /**
     * user_name : string 用户名
     * user_head_url : string 用户头像链接
     * pk_user_name : string 被PK用户名
     * pk_avatar_url : string 被PK用户头像链接
     * pk_score : 16 被PK人的得分
     * pk_get_gold : 32 被PK人获得的金币数
     * pk_perfect_gold : 64 被PK人获得的吃豆子金币数
     * be_pk_user_name : string PK自己的用户名
     * be_pk_avatar_url : string pk自己的用户头像链接
     * be_pk_score : 128 pk 自己的得分
     * be_pk_get_gold : 256 pk 自己获得的金币数
     * be_pk_perfect_gold : 512 PK自己获得的吃豆子金币数
     * if_win 自己有没有赢，1胜利，0平局，-1输了
     * add_time : 1030050 PK任务时间 返回时间戳
     * total_score : 0 总分数
     * star : 1 星星
     * lesson_img : 资源图片
     * lesson_title : 资源标题
     * audio_url： 句子录音url
     * audio_urls：合完音后句子录音url
     * en_text：英文原文
     * ch_text：中文原文
     * word_score：单词数据，只有单词对战有
     * sentence_score：句子分数和对应的每个单词分数，只有句子对战有
     * audio_span_times：句子分段点
     * audio_span_timeStr:句子分段点(节播报专用字符串)
     */
    public String user_name;
    public String user_head_url;
    public String pk_user_name;
    public String pk_avatar_url;
    public int pk_score;
    public int pk_get_gold;
    public int pk_perfect_gold;
    /**
     * The JSON key record_id fills pk_id. The Java name can change, but the annotation value must
     * keep matching the response.
     */
    @SerializedName("record_id")
    public int pk_id;
    public String be_pk_user_name;
    public String be_pk_avatar_url;
    public int be_pk_score;
    public int be_pk_get_gold;
    public int be_pk_perfect_gold;
    public int if_win;
    public int lesson_id;
    /**
     * Stored as a String although it is described as a timestamp, so parse it before any numeric
     * comparison.
     */
    public String add_time;
    public int total_score;
    public int star;
    public String lesson_img;
    public String lesson_title;
    public String[] audio_url;
    public String audio_urls;
    public String[] en_text;
    public String[] ch_text;
    public ArrayList<float[]> word_score;
    public int[] audio_span_times;
    public float[] sentence_score;
    public int submit_retry_count;
    public String audio_span_timeStr;
    public int type;
    public String result_jsons;
}
