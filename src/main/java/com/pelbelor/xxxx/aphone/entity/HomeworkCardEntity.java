/*
 * Holds a summary of one homework for display as a card: ids, type, content, finished and total
 * question counts, score and position. The homework object and question guids are typed as Object,
 * so callers cast them.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class HomeworkCardEntity implements Serializable{
    public int homeworkId;
    public Integer[] catalogIds;
    public HomeworkType type;
    public String content;
    public int finishedCount;
    public int questionCount;
    public int score;
    public int isNewHomework;
    public int dubId;
    /**
     * This is declared as Object, so it can hold any homework record, and readers must cast it to
     * the expected class.
     */
    public Object homeworkEntity;
    public int position;
    public Object[] questionGuIds;
    public Integer[] wordIds;
}
