package com.pelbelor.courseware.entity;

/** The rating choices of a courseware's practice: how many levels, and of which rating type. */
public class PPTQuestionAnswerResponseEntity {
    public int rate_levels;
    public int rate_type;
}
