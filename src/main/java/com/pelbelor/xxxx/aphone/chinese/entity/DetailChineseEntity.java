/*
 * One row of a multi-type list: a title, a word or a floating tab.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class DetailChineseEntity implements MultiItemEntity {

    public static final int TYPE_TITLE = 1;
    public static final int TYPE_WORD = 2;
    public static final int TYPE_FLOAT_TAB = 3;

    public String title;
    public String word;
    public String audio_url;

    public String content;

    /**
     * Starts as an empty list, so callers can add to it without a null check.
     */
    public List<String> floatList = new ArrayList<>();

    public int position;


    public int customType;

    /**
     * Row kind comes from customType, one of the three constants.
     */
    @Override
    public int getItemType() {
        return customType;
    }
}
