/*
 * Answers submitted for a book: score, time, match outcome and the opponent's score, plus lists of
 * word and sentence answers.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmitEntity implements Serializable {
    public int book_id;
    public int score;
    public int spend_time;
    public int if_win;
    public int be_pk_score;//PK得分
    public int pk_record_id;//PK获胜后需要填写
    public int type;

    public ArrayList<WordResultEntity> user_answer;//单次作答提交
    public ArrayList<SentenceResultEntity> sentence_result;//数组 单句作答提交
}
