/*
 * Serializable course series: type id, name, icon URL and its CourseEntity units. randomPosition
 * starts at 0 and stays 0 unless the JSON carries it or code sets it after parsing.
 */
package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;
import java.util.List;

public class CourseSerieEntity implements Serializable {


    /**
     * series_type : 1
     * series_name : 课程名称
     * serirs_icon_url : xxxxxx
     * course_info
     */
    /**
     * 课程分类的标识
     */
    public int series_type;
    /**
     * 课程的名称
     */
    public String series_name;
    /**
     * 课程图标的地址
     */
    public String serirs_icon_url;

    /**
     * 单元的信息，详细请查看CourseEntity实体
     */
    public List<CourseEntity> course_info;

    /**
     * 在配音界面使用到的字段，表示该课程所选择的随机背景图片
     */
    public int randomPosition = 0;
}
