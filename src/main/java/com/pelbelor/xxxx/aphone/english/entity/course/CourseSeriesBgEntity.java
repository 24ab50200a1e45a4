package com.pelbelor.xxxx.aphone.english.entity.course;

import java.util.List;

/**
 * Description : 课程系列背景
 */

public class CourseSeriesBgEntity {

    /**
     * series_type : int 课程系列类型
     * series_name : string 系列课程名称
     * resource_name : string课程资源名称
     * bg_img_urls : string 背景图链接列表
     */

    public int series_type;
    public String series_name;
    public String resource_name;
    public List<String> bg_img_urls;
}
