/*
 * Carries one submission: arrays of question guids, right flags and remarks, plus scores, spent
 * time and the homework, module and catalog ids.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;

public class SumbitQuestionEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    public String[] question_guids;
    public int[] if_right;
    public String[] remark;
    public int homework_item_type;
    public int score;
    public int homework_id;
    public int total_score;
    public int spend_time;
    public int module_id;
    public int catalog_id;
    public int index;//习题列表下标
    public int course_type;
}
