/*
 * Serializable record of login results and profile data from an outside account: open id, access
 * and refresh tokens with a long expiration, app id and uid, name, avatar URL, sex as an int, and
 * code, phone, password and location strings.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * 三方登录信息实体类
 */
public class ThreeLoginEntity implements Serializable {

    public String openid;
    public String accesstoken;
    public long expiration;
    public String refreshtoken;
    public String app_id;
    public String uid;
    public String name;
    public String iconurl;
    public int sex;
    public String code;
    public String phone;
    public String password;
    public String city;
    public String province;
    public String country;


}
