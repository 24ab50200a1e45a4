/*
 * Request to collect or uncollect a resource. STATUS_COLLECT (0) and STATUS_UNCOLLECT (1) supply
 * the values for status.
 */
package com.pelbelor.xxxx.aphone.entity;

public class ReqCollect {

    /**
     * 收藏
     */
    public static int STATUS_COLLECT = 0;
    /**
     * 取消收藏
     */
    public static int STATUS_UNCOLLECT = 1;

    public int task_id;
    public int task_video_id;
    /**
     * 1-习题
     * 2-电子教材
     */
    public int res_type;
    /**
     * 0-收藏
     * 1-取消收藏
     */
    public int status;
    public String ques_guid;
    public int learning_res_id;
}
