/*
 * Holds a category, a Gson TypeToken and a string key in public mutable fields, all set by the
 * constructor; the constructor does not store its boolean argument.
 */
package com.pelbelor.xxxx.aphone.config;

import com.google.gson.reflect.TypeToken;

/**
 * 带分组的键<br>
 */
public class TypedKey {
	public Category category;
	public TypeToken<?> typeToken;
	public String key;
	
	public TypedKey(Category category, TypeToken<?> typeToken, String key, boolean flag) {
		super();
		this.category = category;
		this.typeToken = typeToken;
		this.key = key;
	}
	
	public enum Category {
		Outward_Lesson_Group ;
		
	}
	

}
