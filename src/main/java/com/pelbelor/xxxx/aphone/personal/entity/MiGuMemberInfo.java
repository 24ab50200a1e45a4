/*
 * Membership record holding a type code, a user id and an expiry time kept as a string.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

public class MiGuMemberInfo {
    /**
     * 0:无人机+语文会员
     * 1：无人机会员
     * 2：语文会员
     */
    public int member_type;
    public long uid;
    public String expirationTimeStr;
}
