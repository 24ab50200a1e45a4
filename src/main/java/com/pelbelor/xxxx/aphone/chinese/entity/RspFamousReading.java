/*
 * Top container for the reading list: a background image URL, read_num, a sentence, and unit_list
 * of FamousReadingLevle1Item.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

import java.util.List;

public class RspFamousReading {

    public String back_image_url;
    public int read_num;
    public String sentence;

    public List<FamousReadingLevle1Item> unit_list;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"unit_list\":").append(unit_list);
        sb.append(",\"back_image_url\":\"").append(back_image_url).append('\"');
        sb.append(",\"read_num\":").append(read_num);
        sb.append(",\"sentence\":\"").append(sentence).append('\"');
        sb.append('}');
        return sb.toString();
    }
}
