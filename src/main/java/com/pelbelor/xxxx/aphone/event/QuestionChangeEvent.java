/*
 * Holds a QuestionChangeType, add or delete, with the affected QInfoEntity and an index.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;

/**
 *  题目变动事件
 **/
public class QuestionChangeEvent {

    public enum QuestionChangeType{
        /**增加*/
        Question_Add,
        /**删除*/
        Question_Delete
    }

    public QuestionChangeType type;

    public QInfoEntity info;

    /**
     * Position of the changed question; stays 0 when the two-argument constructor is used.
     */
    public int index;


    /**
     * Leaves index at 0, which is indistinguishable from an explicit index 0.
     */
    public QuestionChangeEvent(QuestionChangeType type,QInfoEntity info) {
        this.type = type;
        this.info = info;
    }


    public QuestionChangeEvent(QuestionChangeType type, QInfoEntity info, int index) {
        this.type = type;
        this.info = info;
        this.index = index;
    }
}
