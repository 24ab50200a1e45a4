package com.pelbelor.courseware.entity;

/** The level the user chose when rating a courseware's practice. */
public class PPTQuestionSubmitEntity {
    public long courseware_id;
    public int rate_level;
    public int rate_type;
}
