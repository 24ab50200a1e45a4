/*
 * Serializable data holder for one course catalog entry: a background image URL and sentence,
 * course id, type, degree, icon, sort order, study status and title, plus a nested list of
 * CatalogLevel0 entries. Each field has a plain getter and setter with no checks, so any field not
 * set keeps the Java default of null or 0.
 */
package com.pelbelor.xxxx.aphone.math.entity.knowledgemap;

import java.io.Serializable;
import java.util.List;

public class CatalogsEntity implements Serializable{

	/**
	 * Fixed at 1 so Java serialization accepts earlier serialized instances; changing it makes
	 * them fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String back_image_url;
	
	private String sentence;
	
	
	public String getBack_image_url() {
		return back_image_url;
	}

	public void setBack_image_url(String back_image_url) {
		this.back_image_url = back_image_url;
	}

	public String getSentence() {
		return sentence;
	}

	public void setSentence(String sentence) {
		this.sentence = sentence;
	}

	/**
	 * The setter stores the given list itself, so later changes by the caller show through; both
	 * the list and its elements must be serializable at runtime or serializing this object throws.
	 */
	private List<CatalogLevel0> course_catalog_list;

    private long course_id;

    private int course_type;


    private int degree;

    private String icon;


    private int sort;


    /**
     * 智慧点学习情况
     */
    private int study_status;
    /**
     * 智慧点标题
     */
    private String title;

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
