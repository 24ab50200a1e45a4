/*
 * Represents one question, as stored or received, with its guid, source, classification,
 * difficulty, answers and JSON content. Two derived objects are built lazily and cached in
 * @Transient fields. getQuestionDetail parses content into a QDetailEntity, and getUserAnswer
 * creates a QUserAnswerEntity seeded from this question. Sub-questions are held in a transient
 * list. Equality is decided by question_guid.
 */
package com.pelbelor.fep.aphone.entity.question;

import com.lidroid.xutils.db.annotation.Transient;
import com.pelbelor.fep.aphone.util.ObjectUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Response;

public class QInfoEntity implements Serializable {
    public String question_guid;
    public int source_type;
    public String add_time;
    public int source_id;
    public int classify;
    public int degree_value;
    public int model_id;
    public String answer;
    public String user_answer;
    public String content;
    public String analysis;
    public String parent_guid;
    public String remark;
    public int if_collection;//是否收藏，0未收藏，1已收藏
    @Transient
    private QDetailEntity questionDetail;
    @Transient
    private QUserAnswerEntity userAnswer;
    public String tag;
    @Transient
    public List<QInfoEntity> subQuestionList = new ArrayList<>();

    /**
     * Maps type codes 1 to 14 to fixed Chinese labels. Any other code, such as 0 or 15, returns
     * the empty string.
     */
    public static String getQuesTypeName(int type) {

        String name = "";
        switch (type) {
            case 1:
                name = "单词-考一考";
                break;
            case 2:
                name = "做作业-做练习";
                break;
            case 3:
                name = "做作业-背单词";
                break;
            case 4:
                name = "试卷";
                break;
            case 5:
                name = "课外提升";
                break;
            case 6:
                name = "小升初";
                break;
            case 7:
                name = "早读";
                break;
            case 8:
                name = "课前预习";
                break;
            case 9:
                name = "课后巩固";
                break;
            case 10:
                name = "阅读提升";
                break;
            case 11:
                name = "语法提升";
                break;
            case 12:
                name = "听力提升";
                break;
            case 13:
                name = "乐配音";
                break;
            case 14:
                name = "欧美拓展";
                break;
            default:
                break;
        }
        return name;
    }

    /**
     * The content is parsed only once. Changing content after the first successful call does not
     * refresh the cached detail. If content is empty, the method returns null and tries again on
     * the next call.
     */
    public QDetailEntity getQuestionDetail() {
        if (questionDetail == null && !ObjectUtils.isEmpty((Object) content)) {
            questionDetail = Response.getGson().fromJson(content, QDetailEntity.class);
        }
        return questionDetail;
    }

    /**
     * The answer is created on first use and copies question_guid and degree_value as they are at
     * that moment. parent_guid is copied only when classify is 3. Later edits to this question do
     * not update it.
     */
    public QUserAnswerEntity getUserAnswer() {
        if (userAnswer == null) {
            userAnswer = new QUserAnswerEntity();
            userAnswer.question_guid = question_guid;
            userAnswer.degree = this.degree_value;
            if (this.classify == 3) {
                userAnswer.parent_guid = this.parent_guid;
            }
        }
        return userAnswer;
    }

    /**
     * This replaces the cached answer outright, so the next getUserAnswer returns this object
     * instead of building one.
     */
    public void setUserAnswer(QUserAnswerEntity userAnswer) {
        this.userAnswer = userAnswer;
    }

    public QInfoEntity() {
    }

    /**
     * Two QInfoEntity objects are equal when their question_guid strings are equal. For any other
     * type, the check falls back to Object identity.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof QInfoEntity) {
            return this.question_guid.equals(((QInfoEntity) o).question_guid);
        } else
            return super.equals(o);
    }
}
