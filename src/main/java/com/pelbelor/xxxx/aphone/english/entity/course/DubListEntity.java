/*
 * Serializable page of catalogs with a total_num count. course_catalogs starts as an empty list
 * rather than null.
 */
package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 配音下的单元数据
 */

public class DubListEntity implements Serializable {

    public int total_num;
    public List<CourseCatalogEntity> course_catalogs = new ArrayList<>();
}
