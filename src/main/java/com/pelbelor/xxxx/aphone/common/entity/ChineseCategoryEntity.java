/*
 * Serializable holder for Chinese category tags. Each tag has an image, a number and sub-tags, and
 * each sub-tag lists idiom strings.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;
import java.util.List;

public class ChineseCategoryEntity implements Serializable {

    public List<TagsBean> tags;

    public static class TagsBean {

        public String id;
        public String tag;
        public int comment;
        public String image;
        public List<SubTagsBean> sub_tags;

        public static class SubTagsBean {

            public String sub_tag;
            public String image;
            public List<String> idioms;
        }
    }
}
