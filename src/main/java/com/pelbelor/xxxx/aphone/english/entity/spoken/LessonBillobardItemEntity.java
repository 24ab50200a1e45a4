/*
 * Holds one ranked user in a lesson's praise list: school, score, sentence audio, praise and PK
 * flags, and the gold cost of a challenge.
 */
package com.pelbelor.xxxx.aphone.english.entity.spoken;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 谁的表扬榜
 */

public class LessonBillobardItemEntity implements Serializable {
    /**
     * The user id is a long here, while the record id and lesson id are ints.
     */
    public long uid;
    public String user_name;
    public int id;//考试记录id
    public String image_url;//头像
    public String school_name;//学校
    public int score;//课文总分
    public ArrayList<Integer> audio_span_time;//课文重点句语音所占秒数
    public ArrayList<String> audio_url;//课文重点句语音地址
    public String test_time_str;//答题时间(显示格式)
    public int praise_count;
    public int lesson_id;
    public int pk_count;
    public int if_has_praise;//是否已经点过赞1已点赞，0未点赞
    public int if_can_pk;//是否可以PK1可以PK，0不可PK
    public int sort;
    public int gold_value;//约战需要的元宝数
}
