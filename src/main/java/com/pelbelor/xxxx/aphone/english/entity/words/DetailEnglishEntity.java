/*
 * A row for a multi-type list adapter. getItemType returns customType, so the adapter picks the
 * title or word layout from the row's own value.
 */
package com.pelbelor.xxxx.aphone.english.entity.words;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class DetailEnglishEntity implements MultiItemEntity {
    public static final int TYPE_TITLE = 1;
    public static final int TYPE_WORD = 2;

    public String title;
    public String content;
    public String audio_url;
    public int position;
    public int customType;

    @Override
    public int getItemType() {
        // customType should be set to TYPE_TITLE or TYPE_WORD. Its int default is 0, which matches
        // neither constant.
        return customType;
    }
}
