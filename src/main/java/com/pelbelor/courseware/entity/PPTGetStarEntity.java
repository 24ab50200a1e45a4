package com.pelbelor.courseware.entity;

/** Asks for the stars the user has lit in a courseware. */
public class PPTGetStarEntity {
    public long courseware_id;
}
