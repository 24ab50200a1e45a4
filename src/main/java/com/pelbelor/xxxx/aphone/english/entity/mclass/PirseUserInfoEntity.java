/*
 * Serializable holder of a date string and a list of users, each with an id, an avatar URL and a
 * real name.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

import java.io.Serializable;
import java.util.List;

public class PirseUserInfoEntity implements Serializable {


    public String date_str;
    public List<PriseUser> praise_info_list;

    public static class PriseUser implements Serializable {
        public long user_id;
        public String avatar_url;
        public String real_name;
    }
}
