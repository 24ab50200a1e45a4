/*
 * Describes a question group of a period: its question type, word ids, knowledge text and guid
 * sets.
 */
package com.pelbelor.xxxx.aphone.english.entity.outward;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Description: 课时组对应实体
 */
public class OutwardPeriodGroupEntity implements Serializable {
    public int period_id;
    public int group_id;
    public int question_type;
    public int[] word_id ;
    public String knowledge;
    /**
     * This is a non-static inner class, so each instance is tied to an enclosing group object.
     */
    public class QuestionGuid implements  Serializable{
        public String[] question_guid;
        public String parent_question_guid;
    }
    public ArrayList<QuestionGuid> guid_list;
}
