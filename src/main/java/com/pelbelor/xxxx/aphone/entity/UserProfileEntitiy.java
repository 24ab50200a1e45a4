/*
 * Describes the user for SensorClientEntity's profile block: personal, school and class details.
 * For each subject prefix, chn, en and math, it also holds an edition id and name, a grade id, a
 * volume and a business name. Every value is a String, ids included, except is_member, which is a
 * boolean.
 */
package com.pelbelor.xxxx.aphone.entity;

public class UserProfileEntitiy {

    public String member_type;
    public String nick_name;
    public String area_name;
    public String chn_volume;
    public String chn_grade_id;
    public String chn_business_name;
    public String city_name;
    public String en_edition_id;
    public String en_volume;
    public String en_business_name;
    public String school_id;
    public String sex;
    public String if_admin_user;
    public String math_edition_id;
    public String en_grade_id;
    public String school_name;
    public boolean is_member;
    public String chn_edition_id;
    public String chn_edition_name;
    public String admin_name;
    public String math_grade_id;
    public String province_name;
    public String class_name;
    public String real_name;
    public String math_volume;
    public String math_edition_name;
    public String math_business_name;
    public String en_edition_name;
    public String class_no;
    public String class_id;

    public String user_id;
    public String avatar_url;
    public String avatar_id;
    public String birthday_str;
}
