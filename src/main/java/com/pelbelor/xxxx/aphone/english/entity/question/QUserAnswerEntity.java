/*
 * Records one user's answer to a question, stored locally and sent as JSON, with nested shapes for
 * typed answer items.
 */
package com.pelbelor.xxxx.aphone.english.entity.question;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

import zhl.common.utils.JsonHp;

public class QUserAnswerEntity implements java.io.Serializable {

    /**
     * _id is the local row key; it and group_name carry JsonHp.Exclude, unlike the other fields.
     */
    @Id@JsonHp.Exclude
    public int _id;
    @JsonHp.Exclude
    public String group_name;

    public String question_guid;
    public String parent_guid;

    public int word_id;

    public int if_right;
    public String user_answer;

    public int degree;

    public String word_content;
    /**
     * Declared as Object, so it can hold any answer value and Gson serializes it by its runtime
     * type.
     */
    public Object answer;

    public boolean can_submit;

    /**
     * Each of these nested types pairs an oid with one typed value: typed text, a matched id, or a
     * judge result.
     */
    public static class GapFillingAnswer implements Serializable {
        public int oid;
        public String input_text;
    }

    public static class TargetAnswer implements Serializable {
        public int oid;
        public int match;
    }

    public static class JudgeAnswer implements Serializable {
        public int oid;
        public int result;
    }

}
