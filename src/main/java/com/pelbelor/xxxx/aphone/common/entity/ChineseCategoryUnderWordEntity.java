/*
 * Holds a count and a list of idiom entries, one string per entry.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;
import java.util.List;

public class ChineseCategoryUnderWordEntity implements Serializable {

    public int tag_details_num;
    public List<TagDetailsBean> tag_details;

    public static class TagDetailsBean {

        public String idiom;

    }
}
