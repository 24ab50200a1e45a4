package com.pelbelor.fep.aphone.entity;

import java.io.Serializable;

/**
 * The signed-in user as the older version of the English part stored it. The program reads such a
 * stored user into its own UserEntity by field name (see OwnApplicationLike.getUserInfo), so these
 * are the fields the two share.
 */
public class UserEntity implements Serializable {
    public long user_id;
    public String avatar_url;
    public String province_code;
    public String province_name;
    public String city_code;
    public String city_name;
    public String area_code;
    public String area_name;
    public String nick_name;
    public String real_name;
    public String phone;
    public int message_id;
    public String apply_school_name;
    public String apply_class_name;
    public String apply_teacher_name;
    public int exercise_type;
    public int book_type;
}
