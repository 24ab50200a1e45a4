/*
 * Serializable detail record for one coaching book, with ids, cover image ids and URLs, publisher
 * and grade information, flags and the collect status, all as public fields.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * Description:导学本
 */
public class CoachingBookDetailEntity implements Serializable {

    /**
     * Yes and no values, 1 and 0, for the int flags of this record.
     */
    public static final int LISTEN_SAY_YES_1 = 1;  //是 1
    public static final int LISTEN_SAY_NO_0 = 0;  //否 0

    public int business_id;
    public String name;
    public int cover_image;
    public int type;
    public int subject_id;
    public int volume;
    public String author_name;
    public String isbn;
    public String publisher_name;
    public int publisher_id;
    public int total_page_count;
    public int enable_answer;
    public int enable_listen;
    public String year;
    public String cover_image_url;
    public String cover_image_thum_url;
    public int id;
    public int cover_type;
    public int cover_image_thum;
    public int grade_id;
    /**
     * An int flag; the constants above give its yes and no values.
     */
    public int if_listen_speak_exercise;
    //收藏状态
    public int collect_status;
    public int video_mapping_id;
}
