package com.pelbelor.xxxx.aphone.entity;

public class ReqAssignTopInfoEntity {

    /**
     * 版本id
     */
    public int edition_id;
    public int subject_id;
    /**
     * 业务id
     */
    public int business_id;
    /**
     * 册别id
     */
    public int volumn;
    /**
     * 全册 上 下
     */
    public int book_type;
    /**
     * 年级
     */
    public int grade;
    /**
     * 0默认传0 短视频做题 3 短视频学习
     */
    public int type;
    /**
     * 1 app 2网盘3pc
     */
    public int platform = 1;

    /**
     * 讲或做
     */
    public int exercise_type;
    /**
     * 当前页数
     */
    public int page_no;
    /**
     * 每页数量
     */
    public int page_size;
    public int subject;
}
