/*
 * Serializable permission set for one member type, made of a list of entries that each have a
 * code, name, status and expiry value. userId is filled in when the object is created.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;
import java.util.List;

public class UserPurviewEntity implements Serializable {
	private static final long serialVersionUID = -9132205310425806613L;
	/**
	 * Runs as a field initializer for each new instance, so it takes whatever id the application
	 * reports at that moment; Java deserialization does not run it and keeps the stored value
	 * instead.
	 */
	public long userId = OwnApplicationLike.getUserId();

	/**
	 * 0：点读机语文
	 * 1：点读机英语
	 */
	public int member_type;

	public List<PurviewInfo> purview_info_list;

	public static class PurviewInfo implements Serializable{
		private static final long serialVersionUID = 4505014584925516795L;
		public String code;
		public String name;
		public int status;
		/**公校仅针对“云练习权限code=YUN_LIAN_XI” */
		public int expired_time;
	}
}
