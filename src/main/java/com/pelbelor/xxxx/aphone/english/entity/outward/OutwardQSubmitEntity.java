/*
 * Carries the answers submitted for a period: lists of question guids, right flags and remarks,
 * plus the star count.
 */
package com.pelbelor.xxxx.aphone.english.entity.outward;

import java.io.Serializable;
import java.util.List;

/**
 * Description: 课时提交测试题
 */
public class OutwardQSubmitEntity implements Serializable {
    public int lesson_id;
    public int period_id;
    public List<String> question_guids;
    public List<Integer> if_right;
    public List<String> remark;
    public int star;
}
