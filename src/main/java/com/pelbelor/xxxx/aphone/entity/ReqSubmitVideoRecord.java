package com.pelbelor.xxxx.aphone.entity;

public class ReqSubmitVideoRecord {

    /**
     * 视频ID
     */
    public int res_id;
    /**
     * 该id 用于客户端和服务端作为视频播放的关联关系
     */
    public int task_video_id;

    /**
     * 当 res_type=1 且 task_id 大于0，表示老师推送的习题，此时必须要传 task_id
     */
    public int task_id;
    /**
     * 题目id
     */
    public String ques_guid;
}
