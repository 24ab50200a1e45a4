package com.pelbelor.xxxx.aphone.common.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The category tags shown on the English dictionary's home: each with its id, English and
 * Chinese names and picture.
 */
public class DictionaryHomeEnglishEntity {
    private List<TagsBean> tags = new ArrayList<>();

    public List<TagsBean> getTags() {
        return tags == null ? new ArrayList<TagsBean>() : tags;
    }

    public static class TagsBean {
        private String id;
        private String en_tag;
        private String cn_tag;
        private String image;

        public String getId() {
            return id;
        }

        public String getEn_tag() {
            return en_tag;
        }

        public String getCn_tag() {
            return cn_tag;
        }

        public String getImage() {
            return image;
        }
    }
}
