package com.pelbelor.xxxx.aphone.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The idiom tags shown on the Chinese dictionary's home: each with its id, name and picture.
 */
public class DictionaryHomeChineseEntity {
    private List<TagsBean> tags = new ArrayList<>();

    public List<TagsBean> getTags() {
        return tags == null ? new ArrayList<TagsBean>() : tags;
    }

    public static class TagsBean {
        private String id;
        private String tag;
        private String image;

        public String getId() {
            return id;
        }

        public String getTag() {
            return tag;
        }

        public String getImage() {
            return image;
        }
    }
}
