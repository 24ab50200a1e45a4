/*
 * Homework result for one book and one student: score and time, plus a list of word answers and a
 * list of sentence results.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.ArrayList;

public class AbcHomeworkResultEntity implements Serializable {
    public int type;//有些接口没有此字段,0为单词测试
    /**
     * Declared long here, while the other result classes declare student_id as int.
     */
    public long student_id;
    public int record_id;
    public int score;
    public int book_id;
    public int homework_id;
    public int spend_time;

    public int homework_item_type;   //1.朗读,2.测试

    public ArrayList<WordResultEntity> user_answer;//单词
    public ArrayList<SentenceResultEntity> sentence_result;//句子
}
