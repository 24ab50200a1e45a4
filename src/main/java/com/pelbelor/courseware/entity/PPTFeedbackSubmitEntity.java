package com.pelbelor.courseware.entity;

import java.util.List;

/** A courseware problem report as it is sent to the server. */
public class PPTFeedbackSubmitEntity {
    public long courseware_id;
    public String detail;
    public int grade_id;
    public int volume;
    public List<String> image_urls;
    public String module;
    public int subject_id;
    public int type;
    public int catalog_id;
    public int module_id;
}
