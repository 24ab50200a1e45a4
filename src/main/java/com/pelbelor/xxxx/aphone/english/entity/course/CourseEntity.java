package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CourseEntity implements Serializable {

    /**
     * The fixed value keeps serialized instances readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * course_id	int	课程id
     * icon	string	课程封面图链接
     * title	string	课程名称
     * sort	int	排序id
     * course_catalog_list	array	包含课程目录的列表
     */
    public int course_id;
    public String icon;
    public String title;
    public int sort;
    public int lock;// 0：未锁定 1：锁定的状态

    /**
     * Starts as an empty list, not null, when the object is built directly.
     */
    public List<CourseCatalogEntity> course_catalog_list = new ArrayList<>();

}
