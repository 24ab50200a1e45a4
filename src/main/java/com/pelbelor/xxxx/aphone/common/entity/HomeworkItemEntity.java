/*
 * Serializable homework item as received, with score, time, type ids, deal and online types, id
 * arrays and its optional detail rows. HomeworkItemCommonEntity.getFromItem turns it into display
 * rows.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;
import java.util.List;

public class HomeworkItemEntity implements Serializable {

    public int score;                    //作业得分
    public int spend_time;               //作业耗时
    public int item_type_id;               //作业内容类型id
    public String item_type_name;               //作业内容名称
    public String homework_content;     //作业内容
    public int resource_type;           //资源类型
    public int course_type;
    public int deal_type;               //作业处理类型
    public int online_type;               //作业类型
    /**
     * When null, getFromItem builds one row from the item-level fields instead of one row per
     * detail.
     */
    public List<HomeworkDetailEntity> item_detail;      //作业详情

    public int homework_kind=1;     //作业类型
    public int catalog_show_type;
    public Integer[] catalog_ids;
    public Integer[] word_ids;
    /**
     * Used by getFromItem for question rows; deal_type 3 uses word_ids instead.
     */
    public Object[] question_guids;
    public Integer[] lesson_ids;
    public Integer[] read_lessons_count;

}
