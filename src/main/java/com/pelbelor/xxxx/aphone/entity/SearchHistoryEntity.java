/*
 * Stores one search history entry in a local xUtils database table.
 */
package com.pelbelor.xxxx.aphone.entity;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;

import java.io.Serializable;

/**
 * 历史记录
 */
public class SearchHistoryEntity implements Serializable {
    /**
     * The title is the key, and the app assigns it rather than the table generating it, so entries
     * with the same title share one key.
     */
    @Id
    @NoAutoIncrement//没有自增长
    public String title;
    public String content;
    public int type = 1;
    public long add_time = System.currentTimeMillis();
}
