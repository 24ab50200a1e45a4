/*
 * Holds a general homework answer set: arrays of question guids, right flags and remarks, a type
 * code, and the CourseResourceEntity they refer to.
 */
package com.pelbelor.fep.aphone.entity;

import com.pelbelor.fep.aphone.entity.course.CourseResourceEntity;

import java.io.Serializable;

/**
 * 通用作业答案
 *
 */

public class HomeworkCommonResultEntity implements Serializable {
    public String[] question_guids;
    public int[] if_right;
    public String[] remark;
    public int type;
    public CourseResourceEntity entity;
}
