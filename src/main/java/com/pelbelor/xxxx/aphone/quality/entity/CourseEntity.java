/*
 * Holds one course entry from the course list replies, with ids, an image URL, lesson and learner
 * counts, status fields and a permission type. The grid item uses permission type 1 to show its
 * VIP tag.
 */
package com.pelbelor.xxxx.aphone.quality.entity;

import java.io.Serializable;

public class CourseEntity implements Serializable {
	private static final long serialVersionUID = -2138441027463026121L;
	public int has_permission;
	public int id;
	public String image_url;
	public int join_status;
	public int last_study_time;
	public int learn_count;
	public int learn_status;
	public int lesson_count;
	public String name;
	public int permission_type;
	public int platform_scope;
	public int price;
}
