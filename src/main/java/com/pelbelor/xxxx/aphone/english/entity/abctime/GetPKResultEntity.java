/*
 * Result of a head-to-head match on one book between two users: both sides' names, avatars,
 * scores, and word and sentence answers.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.ArrayList;

public class GetPKResultEntity implements Serializable {
    public int record_id;
    public String pk_user_name;
    public int pk_user_id;
    public String pk_user_avatar;
    public String be_pk_user_name;
    public int be_pk_user_id;
    public String be_pk_user_avatar;
    public int book_id;
    public int if_pk_win;//1:赢,0:输,-1:平
    /**
     * The pk_ fields describe one side and the be_pk_ fields the other, pairing each side's name,
     * id, avatar, score and answer lists.
     */
    public int pk_score;
    public int be_pk_score;

    public ArrayList<WordResultEntity> pk_user_quiz_answer;
    public ArrayList<SentenceResultEntity> pk_user_sentence_result;

    public ArrayList<WordResultEntity> be_pk_user_quiz_answer;
    public ArrayList<SentenceResultEntity> be_pk_user_sentence_result;
}
