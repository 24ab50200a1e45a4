package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;

import java.util.ArrayList;

public class QuestionListEvent {

    public ArrayList<QInfoEntity> list;
    public int index;

    /**
     * Shares the caller's list rather than copying it; later changes to the list are visible to
     * receivers.
     */
    public QuestionListEvent(ArrayList<QInfoEntity> list, int index) {
        this.list = list;
        this.index = index;
    }
}
