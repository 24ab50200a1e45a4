/*
 * Holds a catalog's list of resource modules together with one box_status value.
 */
package com.pelbelor.xxxx.aphone.english.entity.course;

import java.util.List;

/**
 * Description : 同一目录下所有模块及题目
 */

public class CatalogResources {
    public List<CourseResourceEntity> catalog_resource_list;

    public int box_status;
}
