/*
 * Serializable result of one student's homework book task: score, time spent and record id.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

public class ABCTimeBookResultEntity implements Serializable {
    public int homework_id;
    public int book_id;
    public int student_id;
    public int score;
    public int spend_time;
    public int record_id;//用于防重复点击
    public int type;
}
