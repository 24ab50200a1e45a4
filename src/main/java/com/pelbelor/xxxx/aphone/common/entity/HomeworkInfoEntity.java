/*
 * Serializable homework record: time span, check status, gold rewards, kind, teacher tips and
 * comments, and its list of homework items.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import com.pelbelor.xxxx.aphone.math.entity.TeacherCommentEntity;

import java.io.Serializable;
import java.util.List;

/**
 * Description:作业内容实体
 */
public class HomeworkInfoEntity implements Serializable {

    //作业开始时间
    public long begin_time;

    //作业结束时间
    public long end_time;

    //作业批改状态
    public int check_status;

    public int subjectId;

    // 作业金币总数
    public int gold;

    // 作业发布时间
    public int add_time;

    //作业完成奖励金币数
    public String bouns_gold;

    public String begin_time_str;
    public String end_time_str;

    //业务标识
    public int business_id;

    //获得奖励金币数
    public int get_gold;

    public int homework_id;

    //作业类型
    public int homework_kind;

    //作业类型名称
    public String homework_kind_name;

    /**
     * Each item can be turned into display rows with HomeworkItemCommonEntity.getFromItem.
     */
    public List<HomeworkItemEntity> homework_item_list;

    public List<TeacherCommentEntity> teacher_comment_list;

    public String teacher_tips;


}
