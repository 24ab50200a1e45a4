/*
 * Describes a course category with an id, a name and nested sub-categories of the same type, so
 * categories form a tree that can be put into a Bundle.
 */
package com.pelbelor.xxxx.aphone.quality.entity;

import java.io.Serializable;
import java.util.List;

public class CourseCategoryListEntity implements Serializable {
	private static final long serialVersionUID = -1720663780305260098L;
	public int id;
	public String name;
	public List<CourseCategoryListEntity> sub_category_list;
}
