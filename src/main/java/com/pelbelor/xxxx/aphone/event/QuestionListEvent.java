/*
 * Holds an ArrayList of question entities and an int index.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.question.QInfoEntity;

import java.util.ArrayList;

public class QuestionListEvent {

    public ArrayList<QInfoEntity> list;
    public int index;
    /** The same list, under the name some screens read. */
    public ArrayList<QInfoEntity> questions;

    /**
     * list and questions refer to the same ArrayList, so element changes show through both;
     * reassigning one field does not update the other.
     */
    public QuestionListEvent(ArrayList<QInfoEntity> list, int index) {
        this.list = list;
        this.questions = list;
        this.index = index;
    }
}
