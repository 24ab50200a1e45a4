/*
 * Holds a user's spoken-lesson PK totals and the list of past PK records.
 */
package com.pelbelor.xxxx.aphone.english.entity.spoken;

import java.io.Serializable;
import java.util.List;

/**
 * 口语课文PK列表实体
 */

public class LessonPkRecordEntity implements Serializable {
    public int total_pk_count;
    public int total_win;
    public List<PkRecordItem> history_list;

    /**
     * One past PK with its opponent, lesson location, result and gold earned.
     */
    public static class PkRecordItem implements Serializable {
        public int pk_id;

        public String pk_time_str;
        public long pk_uid;
        public String pk_name;
        public String lesson_name;
        public String unit_name;
        public int if_win;
        public int get_gold;

        public int book_type;
        public int grade_id;
        public int volum_id;
        public int lesson_id;
        public int type;//课课0，班级1

        public int pk_type;
    }
}
