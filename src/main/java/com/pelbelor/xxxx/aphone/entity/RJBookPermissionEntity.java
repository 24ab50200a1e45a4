/*
 * Permission record for one user and one book, with subject name, grade, volume and a start and
 * end time pair.
 */
package com.pelbelor.xxxx.aphone.entity;

public class RJBookPermissionEntity {
	 
	public String book_id; //教材编码
	public String book_name;//教材名称
	public String item_name;//学科名称

	public int grade_id; //年级id
	public int volume; //册别
	public String rj_user_id; //人教用户id
	public long start_time; //权限开始时间
	public long end_time; //权限过期时间


	public RJBookPermissionEntity() {
	}

	/**
	 * Assigns each argument to the field of the same name with no validation, so an end_time
	 * earlier than start_time is accepted as given.
	 */
	public RJBookPermissionEntity(String book_id, String book_name, String item_name, int grade_id, int volume, String rj_user_id, long start_time, long end_time) {
		this.book_id = book_id;
		this.book_name = book_name;
		this.item_name = item_name;
		this.grade_id = grade_id;
		this.volume = volume;
		this.rj_user_id = rj_user_id;
		this.start_time = start_time;
		this.end_time = end_time;
	}
}
