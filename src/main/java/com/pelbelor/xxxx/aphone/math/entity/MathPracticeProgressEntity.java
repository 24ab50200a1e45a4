/*
 * Pairs a question's order with a status code from the three constants; the constructor sets both
 * public fields.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import java.io.Serializable;

public class MathPracticeProgressEntity implements Serializable {

    /**
     * Status values run 1, 2 and 3.
     */
    public static final int QUEST_STATUS_NORMAL_1 = 1;
    public static final int QUEST_STATUS_WRONG_2 = 2;
    public static final int QUEST_STATUS_RIGHT_3 = 3;
    /*完成进度*/
    public int quesOrder;
    public int status;
    public MathPracticeProgressEntity(int quesOrder, int status) {
        this.quesOrder = quesOrder;
        this.status = status;

    }
}
