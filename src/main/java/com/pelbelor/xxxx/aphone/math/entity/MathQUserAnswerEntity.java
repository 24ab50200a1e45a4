package com.pelbelor.xxxx.aphone.math.entity;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

import zhl.common.utils.JsonHp;

public class MathQUserAnswerEntity implements Serializable {

    /**
     * if_right : 0
     * question_guid : string
     * degree : 0
     * answer : {}
     * user_answer : string
     * can_submit : true
     */

    public int if_right;
    public String question_guid;
    public int degree;
    /**
     * Declared as Object because the JSON value is an object ({} in the sample), not a string.
     */
    public Object answer;
    public String user_answer;
    public boolean can_submit;
    public String parent_guid;
    /**
     * _id is the xUtils database key. Both it and group_name carry JsonHp.Exclude.
     */
    @Id
    @JsonHp.Exclude
    public int _id;
    @JsonHp.Exclude
    public String group_name;
}
