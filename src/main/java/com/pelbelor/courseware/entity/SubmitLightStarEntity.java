package com.pelbelor.courseware.entity;

/** A star the user lit in a courseware. */
public class SubmitLightStarEntity {
    public long courseware_id;
    public int star_no;
}
