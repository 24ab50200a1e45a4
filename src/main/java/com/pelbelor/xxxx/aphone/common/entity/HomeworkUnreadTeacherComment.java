/*
 * Plain data holder for one homework's teacher feedback: a time window given both as int and
 * String fields, tips, a list of comments that may carry an audio URL and duration, and a list of
 * item-type id and name pairs.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.util.List;

public class HomeworkUnreadTeacherComment {

    public String begin_time_str;
    public String end_time_str;
    public int begin_time;
    public int end_time;
    public int homework_id;
    public String teacher_tips;
    public List<TeacherComment> teacher_comments;
    public List<SimpleItem> simple_items;

    public static class SimpleItem {
        public int item_type_id;
        public String item_type_name;
    }

    public static class TeacherComment{
        public int add_time;
        public int audio_duration;
        public String audio_url;
        public String teacher_comment;
    }
}
