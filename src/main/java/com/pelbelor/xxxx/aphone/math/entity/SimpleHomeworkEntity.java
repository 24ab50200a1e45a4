/*
 * Holds one homework summary: ids, begin and end times as numbers and as strings, teacher tips,
 * gold fields, reminder and teacher-comment state, plus lists of item types and teacher comments.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;
import java.util.List;

public class SimpleHomeworkEntity implements Serializable {
    public int subject_id;
    public int homework_id;
    public long add_time;
    public long end_time;//结束日期
    public long begin_time;//开始日期
    public String teacher_tips;//老师指导的备注
    public String end_time_str;//  //结束日期
    public String begin_time_str;//开始日期
    public String bouns_gold;// 奖励金币
    public int homework_kind;//作业性质
    public int gold;// 赚取的金币
    public int get_gold;// 赚取的金币
    public int tips_status;//提醒状态
    public long business_id;// app 用
    /*老师评语相关*/
    public int teacher_comment_status;//老师评语状态
    public int teacher_comment_count;//老师评语数目
    public List<SimpleItem> simple_items;
    public List<TeacherCommentEntity> teacher_comments;
    /**
     * Names one item type of the homework by id and label.
     */
    public static class SimpleItem{
        public int item_type_id;
        public String item_type_name;
    }
}
