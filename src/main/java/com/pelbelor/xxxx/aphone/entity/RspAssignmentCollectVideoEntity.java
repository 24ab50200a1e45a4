package com.pelbelor.xxxx.aphone.entity;

public class RspAssignmentCollectVideoEntity {

    /**
     * id : 120
     * task_id : 15
     * task_video_id : 17722439
     * ques_guid : a32-197-d6e-24d-bb9
     * ques_name : 太阳 sun
     * module_name : 绘本听读
     */


    public int video_duration;
    public int id;
    public int task_id;
    public int task_video_id;
    /**
     * ques_guid is a String, not a number. The sample above shows dash-separated text.
     */
    public String ques_guid;
    public String ques_url;
    public String ques_name;
    public String module_name;
    public String teacher_name;
}
