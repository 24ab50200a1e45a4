/*
 * Holder for a member type together with a redirect URL and a remark.
 */
package com.pelbelor.xxxx.aphone.entity;

public class MiGuUrlEntity {
    public int member_type;
    public String redirect_url;
    public String remark;

}
