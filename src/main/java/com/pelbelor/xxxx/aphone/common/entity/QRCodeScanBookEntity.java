/*
 * Serializable data holder for one book: numeric ids for book, publisher and subject, type codes,
 * grade, volume and total page count, plus a publisher name and each cover image given both as an
 * int and as a URL String, at full size and as a thumbnail.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * 课本信息
 *
 */
public class QRCodeScanBookEntity implements Serializable {

    public int book_id;
    public int book_type;
    public int cover_image;
    public int cover_image_thum;
    public String cover_image_thum_url;
    public String cover_image_url;
    public int cover_type;
    public int exercise_type;
    public int grade;
    public String name;
    public int publisher_id;
    public String publisher_name;
    public int subject_id;
    public int total_page_count;
    public int volume;
}
