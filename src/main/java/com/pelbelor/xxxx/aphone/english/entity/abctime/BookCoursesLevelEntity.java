/*
 * A level's id and name with its books; the book list starts empty, not null.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 所有绘本的级别和内容（cat_id ==》BookCoursesEntity）
 */
public class BookCoursesLevelEntity implements Serializable {
    public int cat_id;
    public String cat_name;
    public List<BookCoursesEntity> books = new ArrayList<>();
}
