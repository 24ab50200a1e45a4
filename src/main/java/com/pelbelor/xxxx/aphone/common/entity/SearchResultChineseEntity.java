package com.pelbelor.xxxx.aphone.common.entity;

import java.util.List;

/**
 * The Chinese dictionary's suggestions for a query: characters, words and idioms, each with its
 * text, pinyin, meaning and picture.
 */
public class SearchResultChineseEntity {
    private List<ItemBean> chars;
    private List<ItemBean> word;
    private List<ItemBean> idiom;

    public List<ItemBean> getChars() {
        return chars;
    }

    public List<ItemBean> getWord() {
        return word;
    }

    public List<ItemBean> getIdiom() {
        return idiom;
    }

    public static class ItemBean {
        private String character;
        private String pinyin;
        private String meaning;
        private String image;

        public String getCharacter() {
            return character;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getMeaning() {
            return meaning;
        }

        public String getImage() {
            return image;
        }
    }
}
