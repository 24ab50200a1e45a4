/*
 * Serializable result of a submitted PK round: the opponent's id, name and avatar, the score, the
 * if_win flag, and lists of per-word and per-sentence results.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.ArrayList;

public class SubmitPKResultEntity implements Serializable {
    public int type;
    public int record_id;
    public int book_id;
    public int be_pk_user_id;
    public String be_pk_user_name;
    public String be_pk_user_avatar;
    public int score;
    public int if_win;
    public ArrayList<WordResultEntity> quiz_answer;
    public ArrayList<SentenceResultEntity> sentence_result;
}
