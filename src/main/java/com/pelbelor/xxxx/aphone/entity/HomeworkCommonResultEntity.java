/*
 * Serializable homework result made of an item type, lists of if_right values, remarks and
 * question guids, and the course resource entity that the result belongs to.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.pelbelor.xxxx.aphone.english.entity.course.CourseResourceEntity;

import java.io.Serializable;
import java.util.List;

public class HomeworkCommonResultEntity implements Serializable {

    public int homeworkItemType;
    public List<Integer> if_right;
    public List<String> remark;
    public List<String> question_guids;
    public CourseResourceEntity entity;

}
