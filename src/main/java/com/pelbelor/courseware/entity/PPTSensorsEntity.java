package com.pelbelor.courseware.entity;

/** A tracking event of the courseware, by name. */
public class PPTSensorsEntity {
    public String eventName;
}
