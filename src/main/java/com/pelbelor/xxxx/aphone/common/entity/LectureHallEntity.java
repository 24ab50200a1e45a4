/*
 * Serializable data holder for one course entry: begin and end dates, class time, order and watch
 * counts, order status, a system time string, an audio URL and a list of course-ware entries typed
 * as JsonEntity from the english course package.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import com.pelbelor.xxxx.aphone.english.entity.course.JsonEntity;

import java.io.Serializable;
import java.util.List;

public class LectureHallEntity implements Serializable {
    public String begin_date;
    public String course_name;
    public String end_date;
    public int id;
    public int order_count;
    public int order_status;
    public String class_time;
    public int watch_count;
    public String system_time;
    public String audio_url;
    public List<JsonEntity> course_ware_info;
}
