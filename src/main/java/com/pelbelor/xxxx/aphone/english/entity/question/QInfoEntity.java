/*
 * Holds one question as stored and sent, with its raw JSON content and answer fields. Some state
 * is derived on demand and is not persisted. getQuestionDetail parses content into a QDetailEntity
 * once and caches it. getUserAnswer lazily builds a QUserAnswerEntity seeded from this question,
 * which callers then fill in, or which setUserAnswer replaces. Equality uses question_guid alone.
 */
package com.pelbelor.xxxx.aphone.english.entity.question;

import com.lidroid.xutils.db.annotation.Transient;
import com.pelbelor.xxxx.aphone.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import zhl.common.request.Response;

/***
 * 题目信息
 */

public class QInfoEntity implements java.io.Serializable {
    public String question_guid;
    public String parent_guid;
    public int model_id;
    public int source_id;
    public int source_type;
    public int degree_value;
    public int classify; //题目类型
    public String add_time;

    public int if_collection;
    public String content;
    public String answer;
    public String user_answer;

    public String tag;
    public String remark;
    public String analysis;

    @Transient
    private QUserAnswerEntity userAnswer;
    /**
     * Child questions are kept only in memory and start as an empty list.
     */
    @Transient
    public List<QInfoEntity> subQuestionList = new ArrayList<>();
    /**
     * Set to -1 until a value is assigned.
     */
    @Transient
    public int oral_coefficient = -1;


    //题目类型名称="1    单词-考一考 2    做作业-做练习 3    做作业-背单词 4    试卷 5    课外提升 6    小升初"
    public static String getQuesTypeName(int type) {
        // Maps codes 1 to 14 to a display name, e.g. 4 gives the paper name; any other code,
        // including 0 or negatives, returns an empty string.
        String questionTypeName = "";
        switch (type) {
            case 1:
                questionTypeName = "单词-考一考";
                break;
            case 2:
                questionTypeName = "做作业-做练习";
                break;
            case 3:
                questionTypeName = "做作业-背单词";
                break;
            case 4:
                questionTypeName = "试卷";
                break;
            case 5:
                questionTypeName = "课外提升";
                break;
            case 6:
                questionTypeName = "小升初";
                break;
            case 7:
                questionTypeName = "早读";
                break;
            case 8:
                questionTypeName = "课前预习";
                break;
            case 9:
                questionTypeName = "课后巩固";
                break;
            case 10:
                questionTypeName = "阅读提升";
                break;
            case 11:
                questionTypeName = "语法提升";
                break;
            case 12:
                questionTypeName = "听力提升";
                break;
            case 13:
                questionTypeName = "乐配音";
                break;
            case 14:
                questionTypeName = "欧美拓展";
                break;
        }
        return questionTypeName;
    }


    @Transient
    private QDetailEntity questionDetail;

    public QDetailEntity getQuestionDetail() {
        // Parses only on the first call with non-empty content; with empty content it returns
        // null, and once cached the detail is not re-read even if content changes later.
        if(null == questionDetail && !CommonUtils.isEmpty((Object) content)){
            questionDetail= Response.getGson().fromJson(content,QDetailEntity.class);
        }
        return questionDetail;
    }

    public QUserAnswerEntity getUserAnswer() {
        if(null == userAnswer){
            // The new answer copies the guid and the degree_value as its degree.
            userAnswer = new QUserAnswerEntity();
            userAnswer.question_guid = question_guid;
            userAnswer.degree = degree_value;
            // parent_guid is carried over only when classify is 3, so for other types it stays
            // null.
            if(classify == 3){
                userAnswer.parent_guid = parent_guid;
            }
        }
        return userAnswer;
    }

    /**
     * Replaces the cached answer, so later getUserAnswer calls return this object instead of
     * building one.
     */
    public void setUserAnswer(QUserAnswerEntity userAnswer) {
        this.userAnswer = userAnswer;
    }

    @Override
    public boolean equals(Object o) {
        // Two questions with the same question_guid count as equal whatever their other fields,
        // which affects list lookups such as contains and indexOf.
        if(o instanceof QInfoEntity){
            return question_guid.equals(((QInfoEntity) o).question_guid);
        }
        return super.equals(o);
    }
}
