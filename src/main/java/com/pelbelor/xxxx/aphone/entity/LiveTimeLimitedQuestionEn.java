package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * A question the teacher sends into the live room, to answer within limit_time seconds.
 */
public class LiveTimeLimitedQuestionEn implements Serializable {
    public int live_question_id;
    public int number_of_options;
    public int limit_time;
    public String right_answer;
}
