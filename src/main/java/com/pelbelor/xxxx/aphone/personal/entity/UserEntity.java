/*
 * Serializable user profile holding identity, avatar, region codes and names, personal details,
 * chosen exercise and book types, books, class info and membership data. equals and hashCode
 * compare only a subset of fields, and the nested ClassInfo and UserMemberEntity types supply
 * their own equality rules. Fields such as the region codes, phone, password, period and
 * abcMemberInfo are left out, so two profiles that differ only in those fields are equal. toString
 * prints a different subset, meant for logging.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookLevelEntity;
import com.pelbelor.xxxx.aphone.entity.NewUserBookInfoEntity;

import java.io.Serializable;
import java.util.List;

public class UserEntity implements Serializable {
	/**
	 * Set explicitly so that Java serialization does not derive an id from the class shape;
	 * changing it makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 3259151408908544658L;

	public long user_id;
	public long avatar_id;
	public String avatar_url;
	public String province_code;
	public String province_name;
	public String city_code;
	public String city_name;
	public String area_code;
	public String area_name;
	public String nick_name;
	public String real_name;
	public String code;
	public int sex;
	public int birthday;
	public String constellation;
	public String birthday_str;
	public String phone;
	/**
	 * toString leaves this field out, and equals and hashCode ignore it.
	 */
	public String password;
	// 生效的订单状态，0：可以使用口语练习 1：可以免费使用
	public int message_id;
	/**
	 * Starts at 2 unless overwritten; toString prints it, but equals and hashCode ignore it.
	 */
	public int exercise_type = 2;
	/**
	 * Starts at 3; like exercise_type, toString prints it but equals and hashCode ignore it.
	 */
	public int book_type = 3;
	public int age;
	/** (0:取服务端返回数据 1：强制从SharedPreferences读取数据) */
	public int requestType = 0;
	public int default_name;
	/** 学段: the school period the user learns in (1 primary school), as the server's user info gives it. */
	public int period;
	
	/**
	 * Compared as a whole list in equals and hashCode, so the element class decides when two
	 * users' books match.
	 */
	public List<NewUserBookInfoEntity> books;
	public ClassInfo class_info;
	// 申请的班级，学校信息
	public String apply_school_name;
	public String apply_class_name;
	public String apply_teacher_name;
	/**
	 * Included in equals and hashCode but not printed by toString.
	 */
	public UserMemberEntity memberInfo;
	/** ABC TIME各级别会员信息列表 */
	public List<ABCTimeBookLevelEntity> abcMemberInfo;

	/**
	 * Prints ids, avatar, region codes and names, nick and real names, sex, both birthday forms,
	 * phone, exercise and book types, books and class_info; password, code, age, memberInfo and
	 * the apply fields are left out. class_info prints through ClassInfo.toString as a JSON-like
	 * object.
	 */
	@Override
	public String toString() {
		return "UserEntity{" +
				"user_id=" + user_id +
				", avatar_id=" + avatar_id +
				", avatar_url='" + avatar_url + '\'' +
				", province_code='" + province_code + '\'' +
				", province_name='" + province_name + '\'' +
				", city_code='" + city_code + '\'' +
				", city_name='" + city_name + '\'' +
				", area_code='" + area_code + '\'' +
				", area_name='" + area_name + '\'' +
				", nick_name='" + nick_name + '\'' +
				", real_name='" + real_name + '\'' +
				", sex=" + sex +
				", birthday=" + birthday +
				", birthday_str='" + birthday_str + '\'' +
				", phone='" + phone + '\'' +
				", exercise_type=" + exercise_type +
				", book_type=" + book_type +
				", books=" + books +
				", class_info=" + class_info +
				'}';
	}

	/**
	 * Compares user_id, avatar_id and sex by value, then the avatar URL, region names, nick and
	 * real names, birthday_str, books, class_info and memberInfo with null-safe equals, where two
	 * nulls match. The int birthday, exercise_type, book_type and period take no part.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		UserEntity that = (UserEntity) o;

		if (user_id != that.user_id) return false;
		if (avatar_id != that.avatar_id) return false;
		if (sex != that.sex) return false;
		if (avatar_url != null ? !avatar_url.equals(that.avatar_url) : that.avatar_url != null)
			return false;
		if (province_name != null ? !province_name.equals(that.province_name) : that.province_name != null)
			return false;
		if (city_name != null ? !city_name.equals(that.city_name) : that.city_name != null)
			return false;
		if (area_name != null ? !area_name.equals(that.area_name) : that.area_name != null)
			return false;
		if (nick_name != null ? !nick_name.equals(that.nick_name) : that.nick_name != null)
			return false;
		if (real_name != null ? !real_name.equals(that.real_name) : that.real_name != null)
			return false;
		if (birthday_str != null ? !birthday_str.equals(that.birthday_str) : that.birthday_str != null)
			return false;
		// List equality checks size and then each element in order, so the same books in a
		// different order compare unequal.
		if (books != null ? !books.equals(that.books) : that.books != null) return false;
		if (class_info != null ? !class_info.equals(that.class_info) : that.class_info != null)
			return false;
		// This defers to UserMemberEntity.equals, which looks only at member_info_list, so users
		// whose member entries have the same types but different expiry times still count as
		// equal.
		return memberInfo != null ? memberInfo.equals(that.memberInfo) : that.memberInfo == null;
	}

	/**
	 * Folds exactly the fields that equals compares, each step multiplying by 31, so equal users
	 * always hash equally; a null field contributes 0.
	 */
	@Override
	public int hashCode() {
		// Reduces the long to an int by XORing its high and low 32 bits, so user_id 1 and user_id
		// 2^32 both give 1.
		int result = (int) (user_id ^ (user_id >>> 32));
		result = 31 * result + (int) (avatar_id ^ (avatar_id >>> 32));
		result = 31 * result + (avatar_url != null ? avatar_url.hashCode() : 0);
		result = 31 * result + (province_name != null ? province_name.hashCode() : 0);
		result = 31 * result + (city_name != null ? city_name.hashCode() : 0);
		result = 31 * result + (area_name != null ? area_name.hashCode() : 0);
		result = 31 * result + (nick_name != null ? nick_name.hashCode() : 0);
		result = 31 * result + (real_name != null ? real_name.hashCode() : 0);
		result = 31 * result + sex;
		result = 31 * result + (birthday_str != null ? birthday_str.hashCode() : 0);
		result = 31 * result + (books != null ? books.hashCode() : 0);
		result = 31 * result + (class_info != null ? class_info.hashCode() : 0);
		result = 31 * result + (memberInfo != null ? memberInfo.hashCode() : 0);
		return result;
	}

	/** 班级信息 */
	public static class ClassInfo implements Serializable {
		private static final long serialVersionUID = 7399710779820002481L;

		public int class_id;
		public String admin_name;
		public String class_name;
		public int class_no;
		public int if_admin_user;
		public int school_id;
		public String school_name;
		public List<TeacherInfo> teachers;

		/**
		 * Compares class_id, class_no, if_admin_user, school_id and the admin, class and school
		 * names; teachers is ignored, so two classes that differ only in their teacher lists are
		 * equal.
		 */
		@Override
		public boolean equals(Object o) {
			if (this == o) return true;
			if (o == null || getClass() != o.getClass()) return false;

			ClassInfo classInfo = (ClassInfo) o;

			if (class_id != classInfo.class_id) return false;
			if (class_no != classInfo.class_no) return false;
			if (if_admin_user != classInfo.if_admin_user) return false;
			if (school_id != classInfo.school_id) return false;
			if (admin_name != null ? !admin_name.equals(classInfo.admin_name) : classInfo.admin_name != null)
				return false;
			if (class_name != null ? !class_name.equals(classInfo.class_name) : classInfo.class_name != null)
				return false;
			return school_name != null ? school_name.equals(classInfo.school_name) : classInfo.school_name == null;
		}

		@Override
		public int hashCode() {
			// Starts from admin_name instead of class_id, but it covers the same seven fields as
			// equals, so equal objects still hash equally.
			int result = admin_name != null ? admin_name.hashCode() : 0;
			result = 31 * result + class_id;
			result = 31 * result + (class_name != null ? class_name.hashCode() : 0);
			result = 31 * result + class_no;
			result = 31 * result + if_admin_user;
			result = 31 * result + school_id;
			result = 31 * result + (school_name != null ? school_name.hashCode() : 0);
			return result;
		}

		/**
		 * Builds a JSON-looking string by hand, quoting the three name fields; a null name prints
		 * as the quoted text null, and teachers is not printed.
		 */
		@Override
		public String toString() {
			final StringBuilder sb = new StringBuilder("{");
			sb.append("\"admin_name\":\"").append(admin_name).append('\"');
			sb.append(",\"class_id\":").append(class_id);
			sb.append(",\"class_name\":\"").append(class_name).append('\"');
			sb.append(",\"class_no\":").append(class_no);
			sb.append(",\"if_admin_user\":").append(if_admin_user);
			sb.append(",\"school_id\":").append(school_id);
			sb.append(",\"school_name\":\"").append(school_name).append('\"');
			sb.append('}');
			return sb.toString();
		}
	}

	/** 班级老师 */
	public static class TeacherInfo implements Serializable {
		private static final long serialVersionUID = 4765272171444265971L;
		public int subject_id;
		public int teacher_id;
		public String teacher_name;

		@Override
		public String toString() {
			return "TeacherInfo{" +
					"subject_id=" + subject_id +
					", teacher_id=" + teacher_id +
					", teacher_name='" + teacher_name + '\'' +
					'}';
		}
	}
}
