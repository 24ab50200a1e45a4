/*
 * Lists the AI online functions, each paired with a fixed numeric id.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * ai在线的功能枚举
 */

public enum AiFuncEnum implements Serializable {
    MATH_MOUTH_WRITE_AND_BOOK(0),
    ENGLISH_BOOK(1),
    ENGLISH_WORD_HAND(2),
    @Deprecated
    MATH_MOUTH_BOOK(3),
    @Deprecated
    MATH_MOUTH_HAND(4),
    QR_SCAN(5),
    OCR_SEARCH_QUESTION(6);

    /**
     * The id passed to the constructor; getAiFunId returns this value, not ordinal().
     */
    private int ai_fun_id;

    AiFuncEnum(int ai_fun_id) {
        this.ai_fun_id = ai_fun_id;
    }

    public int getAiFunId() {
        return ai_fun_id;
    }
}
