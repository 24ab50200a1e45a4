/*
 * Serializable user profile: user id, grade and volume, phone and region codes and names,
 * business, school and class details, names, signature, teacher, sex, age and birthday,
 * constellation, message, class and school ids, and an admin flag. It also holds apply names,
 * avatar data, password and code strings, the chosen exercise and book type, and nested book level
 * and membership entities.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.pelbelor.xxxx.aphone.english.entity.abctime.ABCTimeBookLevelEntity;
import com.pelbelor.xxxx.aphone.personal.entity.UserMemberEntity;

import java.io.Serializable;
import java.util.List;

public class OldUserEntity implements Serializable {

    private static final long serialVersionUID = 3259151408908544658L;
    public long user_id;
    public int volume;
    public int grade_id;
    public String phone;
    public String area_code;
    public String province_code;
    public String province_name;
    public String city_code;
    public String city_name;
    public String area_name;
    public String business_name;
    public String class_name;
    public int class_no;
    public String school_name;
    public String real_name;
    public String nick_name;
    public String admin_name;
    public String signature;
    public String teacher_name;
    public int sex;
    public int age;
    public int birthday;
    public String birthday_str;
    public String constellation;
    public int message_id;
    public int class_id;
    public int school_id;
    public int if_admin_user;

    /**
     * List of book level entries tied to the user.
     */
    public List<ABCTimeBookLevelEntity> abcMemberInfo;
    public String apply_teacher_name;
    public String apply_class_name;
    public String apply_school_name;

    public String avatar_url;
    public String password;
    public String code;
    public String exercise_name;
    /**
     * Default values used until the fields are set: exercise_type 2, book_type 3 and requestType
     * 0.
     */
    public int exercise_type = 2;
    public int book_type = 3;
    public long avatar_id;
    public int requestType = 0;

    public UserMemberEntity memberInfo;

}
