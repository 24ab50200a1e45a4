/*
 * A book's id with its lrc timing pages, held as LrcPageEntity objects.
 */
package com.pelbelor.xxxx.aphone.english.entity.abctime;

import java.io.Serializable;
import java.util.List;

/**
 *@desp 上传抬头才需要上传此好书
 */
public class LrcEntity implements Serializable {
    public int book_id;
    public List<LrcPageEntity> pages;
}
