/*
 * Serializable membership summary for one user, with a list of entries for each membership type.
 * Equality rests only on member_info_list, so uid, expiry text, remaining money, status and gold
 * are ignored. Each MemberInfo compares and hashes by member_type alone, so two summaries whose
 * lists hold the same types in the same order are equal even when their statuses or expiry times
 * differ.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import java.io.Serializable;
import java.util.List;

public class UserMemberEntity implements Serializable {
	private static final long serialVersionUID = -435349526160078373L;

	public long uid;
	public String expiration_time_str;
	public int remain_money;
	public int status;
	public List<MemberInfo> member_info_list;
	public int gold;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		UserMemberEntity that = (UserMemberEntity) o;

		// Example: the lists [type 0 open, type 1 closed] and [type 0 closed, type 1 open] are
		// equal, because each pair of elements matches on member_type.
		return member_info_list != null ? member_info_list.equals(that.member_info_list) : that.member_info_list == null;

	}

	@Override
	public int hashCode() {
		// Hashes the list alone, in line with equals; a null list hashes to 0.
		return member_info_list != null ? member_info_list.hashCode() : 0;
	}

	public static class MemberInfo implements Serializable {
		private static final long serialVersionUID = 4595547581869582465L;

		/**
		 * member_status
		 * 0，关闭
		 * 1，开通
		 */
		public int status;

		/**
		 *0：点读机语文
		 *
		 * 1：点读机英语
		 */
		public int member_type;
		public long expiration_time;
		public String expiration_time_str;

		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			MemberInfo that = (MemberInfo) o;

			// Status and both expiry fields are ignored here, so an open entry and an expired
			// entry of the same type are equal.
			return member_type == that.member_type;

		}

		@Override
		public int hashCode() {
			// The type value is the hash itself; for example, type 1 hashes to 1.
			return member_type;
		}
	}

}
