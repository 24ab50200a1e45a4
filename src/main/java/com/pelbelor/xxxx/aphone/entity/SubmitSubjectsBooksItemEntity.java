/*
 * Holds the book chosen for one subject, with its type, edition, grade and volume, in public
 * fields set by the caller.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/** One chosen book in {@link SubmitSubjectsBooksEntity#record}. */
public class SubmitSubjectsBooksItemEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int business_id;
    public int book_id;
    public int book_type;
    public int subject_id;
    public int edition_id;
    public int grade_id;
    public int volume;
}
