/*
 * One user's answer to a quiz: the chosen answer, a right-or-wrong flag and the time used.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

/**
 *@desp 答案
 */
public class ABCTimeQuizAnswerEntity implements Serializable {
    public int quiz_id;
    public int user_answer;
    public int is_right;
    public long use_time;
}
