/*
 * Describes one page of a book: its image, size, codes, type and the book it belongs to, with its
 * clickable areas in click_data.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;
import java.util.List;

/**
 * @brief 书籍的每一面
 */

public class BookPageEntity implements Serializable {

    /**
     * Key stored as given.
     */
    @Id
    @NoAutoIncrement
    public int id;
    /**
     * Taken from the current edition when an instance is constructed.
     */
    public int edition_id = OwnApplicationLike.getEditionId();
    public int book_id;
    public long image;
    public int width;
    public int height;
    public int natural_code;
    public String manual_code;
    public int book_type; // 0 ：同步点读  1：听力 2:看拼音识汉字 3:机械故事
    public int if_read_try;   //是否有全文跟读
    public int business_id;
    public int grade_id;
    public int volume;
    public int exercise_type;// 练习类型

    public List<BookPageDataEntity> click_data;
}
