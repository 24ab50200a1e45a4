/*
 * Carries the score of a handwritten homework for upload, with its counts, time spent and a list
 * of HandwritingResultEntity items.
 */
package com.pelbelor.fep.aphone.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 手写作业上传分值
 */
public class HandwritingScoreEntity  implements Serializable {
    public int homework_id;
    public int catalog_id;
    public long uid;
    public int score;
    public int spend_time;
    public int right_count;
    public int wrong_count;
    public List<HandwritingResultEntity> resultList;

    /**
     * The constructor sets score, right_count and wrong_count to zero. The ids, spend_time and
     * resultList keep Java defaults (0 or null) until they are filled.
     */
    public HandwritingScoreEntity() {
        score = 0;
        right_count = 0;
        wrong_count = 0;
    }
}
