/*
 * A book's id with its pages, each page listing its text sections.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

/**
 *@desp 每本书对应lrc中的数据
 */
public class BookZipEntity implements Serializable {
    public int book_id;
    public List<PageZipEntity> pages;
}
