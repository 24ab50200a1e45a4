/*
 * Holds one ABCTimeQuizEntity reference passed to the constructor.
 */
package com.pelbelor.xxxx.aphone.event;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeQuizEntity;

public class QuizEvent {
    public ABCTimeQuizEntity quiz;
    public QuizEvent(ABCTimeQuizEntity quiz) {
        this.quiz = quiz;
    }
}
