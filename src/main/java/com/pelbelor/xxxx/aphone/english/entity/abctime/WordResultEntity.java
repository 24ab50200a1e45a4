/*
 * Serializable answer record for one vocabulary question, used as an element of
 * SubmitPKResultEntity.quiz_answer: ids, correctness flag and time taken.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;

public class WordResultEntity implements Serializable {
    /** 词汇id */
    public int quiz_id;
    /** 词汇正确答案id */
    public int isAnswer;
    /** 用户选择答案的id */
    public int isMeSel;
    /** 是否答对 */
    public int is_right;
    /** 用时 */
    public long use_time;
    public int user_answer;
}
