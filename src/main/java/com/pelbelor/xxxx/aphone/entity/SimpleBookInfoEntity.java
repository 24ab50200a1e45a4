/*
 * Summarizes one book: identity, subject, grade, volume, publisher, page count and several int
 * status fields. The full-size cover and the thumbnail each come both as an int id and as a URL
 * string.
 */
package com.pelbelor.xxxx.aphone.entity;

public class SimpleBookInfoEntity {

    public int id;
    public String name;
    public int subject_id;
    public int grade_id;
    public int volume;
    public String isbn;
    public int cover_image;
    public String cover_image_url;
    public int cover_image_thum;
    public String cover_image_thum_url;
    public int publisher_id;
    public String publisher_name;
    public String year;
    public int type;
    public int book_type;
    public int cover_type;
    public int total_page_count;
    public int collect_status;
    public int enable_answer;
    public int lock;

    public int enable_listen;
    public int video_mapping_id;
}
