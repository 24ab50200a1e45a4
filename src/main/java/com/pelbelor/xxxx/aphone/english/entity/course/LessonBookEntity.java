/*
 * Serializable locator for a textbook page: grade, volume, page, lesson id, cover image URL, book
 * type and book id.
 */
package com.pelbelor.xxxx.aphone.english.entity.course;

import java.io.Serializable;

public class LessonBookEntity implements Serializable {


    /**
     * 年级id
     */
    public int grade_id;
    /**
     * 册次
     */
    public int volum;
    /**
     * 页码
     */
    public int page_id;
    /**
     * 课程id
     */
    public int lesson_id;
    public String image_url;

    public int book_type;
    public int book_id;
}
