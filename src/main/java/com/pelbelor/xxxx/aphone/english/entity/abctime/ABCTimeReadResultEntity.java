/*
 * Reading submission for one homework book: score, type, time spent and a list of
 * SentenceResultEntity results.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

public class ABCTimeReadResultEntity implements Serializable {
    public int homework_id;
    public int book_id;
    public int homework_item_type;
    public int score;
    public int type;
    public int spend_time;
    public List<SentenceResultEntity> sentence_result;
}
