/*
 * Holds one subject's student info row: the same type, edition, grade and volume as a book row,
 * plus general_grade, which the book row lacks.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/** One student info row in {@link SubmitSubjectsBooksEntity#student_info_req_ens}. */
public class SubmitSubjectsInfoItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int business_id;
    public int book_type;
    public int subject_id;
    public int edition_id;
    public int grade_id;
    public int volume;
    public int general_grade;
}
