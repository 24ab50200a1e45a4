package com.pelbelor.xxxx.aphone.chinese.entity;

import java.io.Serializable;

/**
 * The courseware a study module opens: its ids, its data file and resource package, and the
 * module, book and subject it is opened from.
 */
public class CourseWareTemp implements Serializable {
    public long courseware_id;
    public String guid;
    public String courseware_data_url;
    public String courseware_resource_url;
    public String function_name;
    public int module_id;
    public long book_id;
    public int from_subject_id;
}
