package com.pelbelor.courseware.entity;

import java.io.Serializable;

/**
 * What the opening screen tells the courseware besides its files: which courseware and module it
 * is, where it was opened from, and what a share of it carries.
 */
public class CourseExtraInfoEntity implements Serializable {

    public long courseware_id;
    public String guid;
    /** "TYPE_AI_ASSISTANT" for a teaching-assistant book's courseware. */
    public String ppt_type;
    /** "Digital" for a digital textbook, shown with the status bar. */
    public String coursewareType;
    public int module_id;
    public String module_name;
    public int subject_id;
    public long book_id;
    public String fromWhere;
    public String userId;
    public ShareEntity shareEntity;

    public static class ShareEntity implements Serializable {
        public int business_id;
        public int grade_id;
        public int volume;
        public String guid;
        public String type;
    }
}
