/*
 * Serializable result of words under a tag: a count plus one entry per word, with meanings,
 * part-of-speech groups, pinyin, image and type.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;
import java.util.List;

public class EnglishCategoryWordsEntity implements Serializable {

    public int tag_details_num;
    public List<TagDetailsBean> tag_details;

    public static class TagDetailsBean {

        public String word;
        public String meaning;
        public String character;
        public String image;
        public String type;
        public List<MeaningsBean> meanings;
        public List<String> pinyin;

        /**
         * Each entry pairs one part of speech with its list of meaning strings.
         */
        public static class MeaningsBean {

            public String pos;
            public List<String> meaning;
        }
    }
}
