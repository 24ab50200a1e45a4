package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * The book recommended to the user for a subject (recommend_info of the study record), also
 * passed to the book picker and back in its selection event.
 */
public class RecommendBookEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    public int book_id;
    public int book_type;
    public String book_name;
    public String cover_img_url;
    public String book_desc;
    public int subject_id;
    public int edition_id;
    public String edition_version_name;
    public int grade_id;
    public int volume;
    /** School period (学段) of the book; its membership decides access to the modules. */
    public int period;
}
