/*
 * Serializable list item for a coaching book: cover ids and URLs, name, subject, grade, volume,
 * type and lock value as public fields.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * Description:导学本列表
 */

public class CoachingBooksEntity implements Serializable {

    public int cover_image_thum;
    public int grade_id;
    public int volume;
    public int cover_image;
    public int cover_type;
    public String cover_image_url;
    public String cover_image_thum_url;
    public String name;
    public int subject_id;
    public int id;
    public int type;
    public int lock;
    public int book_type;
}
