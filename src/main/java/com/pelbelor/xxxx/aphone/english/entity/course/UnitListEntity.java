package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;
import java.util.List;

/**
 * Description : 课程里二级列表数据，把领取的单元数据字段只返回到剩余就行
 */

public class UnitListEntity implements Serializable {

    /**
     * grade : int 系列课程类型
     * volume : int 册次
     * english_content : string 英语课本名称
     * chinese_content : string 中文课本名称
     * course_info : list 课本包含的单元列表
     */

    public int grade;
    public int volume;
    public String english_content;
    public String chinese_content;
    public List<CourseEntity> course_info;
    public String source;
    public String image_url;
}
