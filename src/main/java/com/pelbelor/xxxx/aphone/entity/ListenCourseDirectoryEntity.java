/*
 * Serializable directory node of a listening course, with its id, parent id, book type, grade,
 * volume, types, content, unit flag, sort order, codes, book id and question count.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class ListenCourseDirectoryEntity implements Serializable{
    /**
     * Values for has_questions: 1 when the node has questions and 0 when it has none.
     */
    public static final int HAS_QUESTIONS_YES_1=1;
    public static final int HAS_QUESTIONS_NO_0=0;


    public int id;
    public int book_type;
    public int grade;
    public int volume;
    public int parent_id;
    public int type;
    public int exercise_type;
    public String content;
    public int if_unit_node;
    public int has_questions;
    public int sort;
    public String manual_code;
    public int natural_code;
    public int book_id;
    public int question_count;
}
