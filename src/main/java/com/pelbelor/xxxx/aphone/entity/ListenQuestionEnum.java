/*
 * Enumerates question kinds, and each kind is tied to a fixed integer code from 1 to 13 that
 * getQuesttionType returns.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public enum  ListenQuestionEnum implements Serializable {
    Q_LIAN_XIAN_1(1), Q_TIAN_KONG_2(2) ,Q_FULL_FACE_3(3), Q_CIRCLE_4(4),Q_DA_GOU_5(5),
    Q_DA_GOU_CHA_6(6) , Q_FOUR_LINE_7(7), Q_SMALL_FACE_8(8), Q_SANJIAO_CHANGFANG_9(9),
    Q_XIE_LINE_10(10), Q_FANG_KUANG_11(11), Q_BOTTOM_LINE_12(12), Q_DA_CHA_13(13) ;

    /**
     * The codes are unique and match each constant's numeric suffix, for example Q_CIRCLE_4 holds
     * 4.
     */
    private int question_type;
    ListenQuestionEnum(int question_type) {
        this.question_type=question_type;
    }
    public int getQuesttionType(){
       return question_type;
    }


}
