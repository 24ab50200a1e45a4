/*
 * Represents one row in a list that mixes TYPE_TITLE and TYPE_WORD entries.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChineseNewWord implements MultiItemEntity {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_WORD = 2;
    public int type;

    public int id;
    public String word;
    public int imgId;
    public String pronun;

    public String title;

    public int customType;

    /**
     * Returns customType, not type. The adapter sees the row kind only through customType, so set
     * it to one of the two constants.
     */
    @Override
    public int getItemType() {
        return customType;
    }
}
