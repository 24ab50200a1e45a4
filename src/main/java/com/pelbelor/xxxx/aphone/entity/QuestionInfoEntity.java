/*
 * Question resource record with cover, question, audio, trace and answer URLs, names, and task
 * ids. task_id is a long while task_video_id is an int.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

public class QuestionInfoEntity implements Serializable {
    public String cover_img_url;
    public String ques_url;
    public String ques_name;
    public String module_name;
    public int task_video_id;
    public long task_id;
    public String audio_url;
    public String trace_url;

    public String answer_url;
    public String name;
}
