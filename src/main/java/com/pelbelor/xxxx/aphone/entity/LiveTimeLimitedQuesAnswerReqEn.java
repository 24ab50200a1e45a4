package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The student's answer to a live question.
 */
public class LiveTimeLimitedQuesAnswerReqEn implements Serializable {
    public int live_question_id;
    public String answer;
}
