/*
 * Serializable score summary for one handwriting homework: user, homework and catalog ids, item
 * type, score, right and wrong counts, time spent, and the result of each answer.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.List;


public class HandwritingScoreEntity implements Serializable {
    public long uid;
    public int homework_id;
    public int catalog_id;
    public int homework_item_type;
    public int score = 0;
    public int right_count = 0;
    public int wrong_count = 0;
    public int spend_time;
    public List<HandwritingResultEntity> resultList;
}
