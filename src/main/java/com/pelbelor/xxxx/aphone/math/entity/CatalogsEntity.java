/*
 * Holds one course as the JSON in the block comment describes: its id, type, degree, icon, sort,
 * study status and title, plus a list of CatalogLevel0 entries under course_catalog_list. All
 * state is in private fields with plain getters and setters, and the class implements Serializable
 * with a fixed serialVersionUID.
 */
package com.pelbelor.xxxx.aphone.math.entity;

import com.pelbelor.xxxx.aphone.math.entity.knowledgemap.CatalogLevel0;

import java.io.Serializable;
import java.util.List;

public class CatalogsEntity implements Serializable  {
    /**
     * Fixing the id at 1L keeps Java-serialized copies readable after compatible field changes;
     * without it the JVM derives one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * course_catalog_list : [{"add_time":0,"catalog_en_text":"string","catalog_id":0,"catalog_type":0,"catalog_zh_text":"string","course_type":0,"if_expand":0,"image_id":0,"image_url":"string","last_modify_time":0,"lock":0,"parent_catalog_id":0,"reward_gold_count":0,"sort":0,"standard_score":0,"study_status":0}]
     * course_id : 0
     * course_type : 0
     * degree : 0
     * icon : string
     * sort : 0
     * study_status : 0
     * title : string
     */

    private long course_id;
    private int course_type;
    private int degree;
    private String icon;
    private int sort;
    private int study_status;
    private String title;

    /**
     * Null until set or filled; the getter hands out this same list, not a copy, so edits through
     * it change this course.
     */
    private List<CatalogLevel0> course_catalog_list;

    public List<CatalogLevel0> getCourse_catalog_list() {
        return course_catalog_list;
    }

    public void setCourse_catalog_list(List<CatalogLevel0> course_catalog_list) {
        this.course_catalog_list = course_catalog_list;
    }

    public long getCourse_id() {
        return course_id;
    }

    public void setCourse_id(long course_id) {
        this.course_id = course_id;
    }

    public int getCourse_type() {
        return course_type;
    }

    public void setCourse_type(int course_type) {
        this.course_type = course_type;
    }

    public int getDegree() {
        return degree;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getStudy_status() {
        return study_status;
    }

    public void setStudy_status(int study_status) {
        this.study_status = study_status;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
