package com.pelbelor.courseware.entity;

/**
 * What the courseware hands the screen for a rating, a problem report or a note: the courseware
 * and page, the module it belongs to, the text and the page's picture (Base64).
 */
public class PPTFeedbackEntity {
    public long courseware_id;
    public int subject_id;
    public boolean isVertical;
    public int courseware_page_no;
    public int module_id;
    public String module;
    public int catalog_id;
    public long book_id;
    public long course_id;
    public int feedback_type;
    public String feedback_content;
    public String feedback_base64_img;
}
