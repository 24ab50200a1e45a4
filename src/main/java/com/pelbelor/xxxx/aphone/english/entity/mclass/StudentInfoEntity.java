/*
 * Serializable student profile: names, avatar, gold, an admin int, school and class, praise count
 * and praising users, learn time, and PK win, loss and draw counts.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

import java.io.Serializable;
import java.util.List;

public class StudentInfoEntity implements Serializable {

    public String avatar_url;

    public String nick_name;

    public String real_name;

    public int gold;

    public int if_admin_user;

    public String school_name;

    public String class_name;

    public int praise_count;

    public List<PriseUser> praise_user_list;
    public int if_has_praise;
    public long learn_time;
    // PK
    public int pk_win_count;
    public int pk_lost_count;
    public int pk_draw_count;

    /**
     * This type is separate from PirseUserInfoEntity.PriseUser. It has user_name instead of
     * real_name and no id.
     */
    public static class PriseUser implements Serializable {

        public String user_name;

        public String avatar_url;
    }
}
