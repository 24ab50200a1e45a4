/*
 * Quiz submission for one homework book: total score, time spent and each answer as an
 * ABCTimeQuizAnswerEntity.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

public class ABCTimeQuizResultEntity implements Serializable {
    public int homework_id;
    public int book_id;
    public int homework_item_type;
    public int score;
    public int spend_time;
    public List<ABCTimeQuizAnswerEntity> user_answer;
}
