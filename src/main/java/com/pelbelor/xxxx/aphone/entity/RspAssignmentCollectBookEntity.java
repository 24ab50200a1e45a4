/*
 * Collected book entry: resource id, type, grade and subject names, name, count, cover image URL
 * and term.
 */
package com.pelbelor.xxxx.aphone.entity;

public class RspAssignmentCollectBookEntity {
    public int res_id;
    public int type;
    public String grade_name;
    public String subject_name;
    public String name;
    public int count;
    public String cover_img_url;
    public int term;

}
