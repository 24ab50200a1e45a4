package com.pelbelor.xxxx.aphone.entity;

import com.pelbelor.xxxx.aphone.live.entity.LiveTemplateConfig;

import java.io.Serializable;
import java.util.List;

/**
 * A live lesson as the server gives it: its state (3 finished), teacher, counts, the IM room
 * (im_info, encrypted) and the students watching.
 */
public class RspLiveEntity implements Serializable {
    public int live_id;
    public int status;
    public int teacher_uid;
    public String teacher_name;
    public String teacher_avatar_url;
    public int attention_count;
    public int if_attention;
    public int praise_count;
    public int if_praise;
    public String im_info;
    public String room_tips;
    public int forbidden_comment;
    public int current_time_second;
    public int start_time;
    public StudentInfo student_avatar_info;
    /** The video stream (encrypted) and its two lower-quality lines. */
    public String flv_addr;
    public String flv_addr_lower1;
    public String flv_addr_lower2;
    /** 1 while the teacher streams. */
    public int rtmp_status;
    /** 1 while the lesson is on. */
    public int live_status;
    public int live_time_now;
    /** The point-live template: the page picture and its background. */
    public LiveTemplateConfig template_config_info;

    /** The students watching: how many, and some of them. */
    public static class StudentInfo implements Serializable {
        public int viewer_count;
        public List<Student> student_info_list;
    }

    public static class Student implements Serializable {
        public long uid;
        public String nick_name;
        public String avatar_url;
    }
}
