/*
 * Serializable tree for a Chinese lookup reply with three branches: poem_info, poem_author_info
 * and word_info. A poem nests content blocks into sentences and then per-word explanations, while
 * the word branch holds stroke data and a list of details with pinyin, meanings, synonyms,
 * antonyms, related words and example sentences. Each nested class also implements Serializable,
 * since serializing the root reaches every object below it.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 语文字词接口
 *
 */
public class WordInfoChineseEntity implements Serializable{

    public PoemInfoBean poem_info;
    public PoemAuthorInfoBean poem_author_info;
    public WordInfoBean word_info;

    /**
     * Poem text sits three levels deep: content is a list of blocks, each block a list of
     * sentences, and each sentence holds its origin, its translate text and a list of word and
     * meaning pairs.
     */
    public static class PoemInfoBean implements Serializable {

        public String dynasty;
        public String id;
        public String title;
        public String author;
        public String author_intro;
        public List<ContentBean> content;
        public List<String> analysis;

        public static class ContentBean implements Serializable {
            public List<SentencesBean> sentences;

            public static class SentencesBean implements Serializable {

                public String origin;
                public String translate;
                public List<ExplanationsBean> explanations;

                public static class ExplanationsBean implements Serializable {

                    public String word;
                    public String meaning;
                }
            }
        }
    }

    /**
     * Author record with a list of that author's poems; each PoemsBean keeps content as one
     * String, not the sentence tree that PoemInfoBean uses.
     */
    public static class PoemAuthorInfoBean implements Serializable {

        public String dynasty;
        public String hao;
        public String id;
        public String name;
        public String zi;
        public String intro;
        public List<PoemsBean> poems;

        public static class PoemsBean implements Serializable {

            public String dynasty;
            public String title;
            public String author;
            public String content;
        }
    }

    /**
     * stroke_count is a separate int next to the stroke_names list; nothing here keeps the count
     * equal to the list's size.
     */
    public static class WordInfoBean implements Serializable {

        public String from;
        public int stroke_count;
        public int level;
        public String id;
        public String radical;
        public int type;
        public String structure;  // 汉字结构
        public String character;

        public List<DetailsBean> details;
        public List<String> stroke_names;

        public static class DetailsBean implements Serializable {

            public String source;
            public String story;
            public List<String> pinyin;
            public List<String> antonyms;
            /**
             * SpellBean pairs a sound with a list of Integer positions; it has the same shape as
             * PhonicsBean in WordInfoEnglishEntity but is a separate type.
             */
            public List<SpellBean> spell;
            public List<MeaningsBean> meanings;
            public List<String> synonyms;
            public List<ErrorProneWordBean> error_prone_word;
            public RelatedWordsBean related_words;
            /**
             * This uses SentencesBeanX, not the poem's SentencesBean; it holds only a sentence and
             * its source.
             */
            public List<SentencesBeanX> sentences;
            public String voice;

            public static class SpellBean implements Serializable {

                public String sound;
                public List<Integer> position;
            }

            public static class MeaningsBean implements Serializable {

                public String cn;
                public String value;
                public List<String> en;
                public List<String> example;
            }

            public static class ErrorProneWordBean implements Serializable {

                public String pinyin;
                public List<String> words;
            }

            /**
             * Same fields as RelatedWordsBean in WordInfoEnglishEntity, but declared separately,
             * so a change to one class does not reach the other.
             */
            public static class RelatedWordsBean implements Serializable {

                public String image;
                public String word;
                public List<String> start;
                public List<String> end;
                public List<String> idioms;
            }

            public static class SentencesBeanX implements Serializable {

                public String sentence;
                public String source;
            }
        }
    }
}
