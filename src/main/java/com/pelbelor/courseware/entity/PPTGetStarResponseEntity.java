package com.pelbelor.courseware.entity;

import java.util.List;

/** The stars the user has lit in a courseware, and the gold they earned. */
public class PPTGetStarResponseEntity {
    public List<Integer> star_nos;
    public Integer gold_count;
}
