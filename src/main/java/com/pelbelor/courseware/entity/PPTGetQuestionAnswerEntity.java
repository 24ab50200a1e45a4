package com.pelbelor.courseware.entity;

/** Asks for the rating the user gave a courseware's practice. */
public class PPTGetQuestionAnswerEntity {
    public long courseware_id;
}
