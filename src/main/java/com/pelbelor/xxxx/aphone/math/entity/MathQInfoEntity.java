/*
 * Models one question: its content, answer and user answer, guids tying it to a parent and to
 * other questions, and a list of sub-questions. Identity rests on question_guid alone, since
 * equals and hashCode both use it, so two objects with the same guid count as one in hash sets,
 * maps, contains and indexOf. Fields marked with the xUtils Transient annotation are kept out of
 * that library's database columns. A static helper turns a type code into a Chinese label.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MathQInfoEntity implements Serializable {
    public String add_time;
    public int classify;
    public String content;
    public int type;
    public String guid;
    int id;
    public int if_collection;
    public String remark;
    public int source;
    public int source_id;
    public String parent_guid;
    public int source_type;
    public int operator_id;
    public ArrayList<String> question_guids;
    public int model_id;
    public int last_modify;
    public String tag;
    public String question_guid;
    /**
     * Starts as an empty list, so sub-questions can be added without a null check.
     */
    @Transient
    public List<MathQInfoEntity> subQuestionList = new ArrayList<>();
    public int degree_value;
    public String answer;
    public String user_answer;
    public int module_id;
    public String analysis;
    /**
     * Defaults to -1, not 0, when nothing assigns it.
     */
    @Transient
    public int oral_coefficient = -1;// 口语考试系数

    /**
     * Codes 1 to 14 each get a label; any other code, e.g. 0 or 15, returns the empty string the
     * method started with.
     */
    public static String getQuesTypeName(int quesType) {
        String typeStr = "";
        switch (quesType) {
            case 1:
                typeStr = "单词-考一考";
                break;
            case 2:
                typeStr = "做作业-做练习";
                break;
            case 3:
                typeStr = "做作业-背单词";
                break;
            case 4:
                typeStr = "试卷";
                break;
            case 5:
                typeStr = "课外提升";
                break;
            case 6:
                typeStr = "小升初";
                break;
            case 7:
                typeStr = "早读";
                break;
            case 8:
                typeStr = "课前预习";
                break;
            case 9:
                typeStr = "课后巩固";
                break;
            case 10:
                typeStr = "阅读提升";
                break;
            case 11:
                typeStr = "语法提升";
                break;
            case 12:
                typeStr = "听力提升";
                break;
            case 13:
                typeStr = "乐配音";
                break;
            case 14:
                typeStr = "欧美拓展";
                break;
        }
        return typeStr;
    }

    @Override
    public boolean equals(Object o) {
        // Objects of other types fall through to Object.equals, which compares identity and so
        // returns false for them.
        if (o instanceof MathQInfoEntity) {
            String other = ((MathQInfoEntity) o).question_guid;
            // Two questions whose guids are both null count as equal.
            return question_guid == null ? other == null : question_guid.equals(other);
        }
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        // Uses 0 for a null guid, which keeps objects that equals treats as equal on the same
        // hash.
        return question_guid == null ? 0 : question_guid.hashCode();
    }
}
