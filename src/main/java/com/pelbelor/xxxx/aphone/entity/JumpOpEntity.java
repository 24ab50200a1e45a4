package com.pelbelor.xxxx.aphone.entity;

import java.util.Map;

import java.io.Serializable;

/**
 * These four ids start at -1 rather than 0. An unfilled value therefore reads -1, while edition_id
 * and subject_id read 0.
 */
public class JumpOpEntity implements Serializable {
    public int grade_id = -1;
    public int volume_id = -1;
    public int op_type;
    public String op_name;
    public String redirect_url;
    public String remark;
    public String isfrom_webview;
    public int edition_id;
    public String icon_url;
    public int subject_id;
    public int source_id=-1;
    public int book_type  = -1;
    /** Extra values of the jump (e.g. page_type, course_type_id), as the page they open reads them. */
    public Map<String, Object> parameter;

}
