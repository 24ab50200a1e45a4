package com.pelbelor.xxxx.aphone.common.entity;

import java.util.List;

/**
 * The English dictionary's suggestions for a query: the suggested words, then related words,
 * each with its meanings (part of speech and senses) and picture.
 */
public class SearchResultEnglishEntity {
    private List<WordBean> suggest_words;
    private List<WordBean> relate_word_infos;

    public List<WordBean> getSuggest_words() {
        return suggest_words;
    }

    public List<WordBean> getRelate_word_infos() {
        return relate_word_infos;
    }

    public static class WordBean {
        private String word;
        private String image;
        private List<MeaningBean> meanings;

        public String getWord() {
            return word;
        }

        public String getImage() {
            return image;
        }

        public List<MeaningBean> getMeanings() {
            return meanings;
        }
    }

    public static class MeaningBean {
        private String pos;
        private List<String> meaning;

        public String getPos() {
            return pos;
        }

        public List<String> getMeaning() {
            return meaning;
        }
    }
}
