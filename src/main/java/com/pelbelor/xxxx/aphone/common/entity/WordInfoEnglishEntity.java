/*
 * Serializable tree for an English lookup reply: a root holding word_info, which lists phonetics,
 * meanings, example sentences, related words, tenses, derivatives, phrases, oxford entries and
 * phonics. Each class holds public fields and overrides toString to produce JSON-like text. The
 * rendering is recursive: a parent appends each child object or list, the standard list toString
 * calls each element's toString and joins the results with a comma and a space, and so one call on
 * the root prints the whole tree. Every nested class also implements Serializable, because
 * serializing the root reaches all of them.
 */
package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 英语字词接口
 *
 */
public class WordInfoEnglishEntity implements Serializable{

    public WordInfoBean word_info;

    /**
     * Wraps the rendering of word_info under one key; a null word_info is appended as the bare
     * word null, giving {"word_info":null}.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("{");
        sb.append("\"word_info\":")
                .append(word_info);
        sb.append('}');
        return sb.toString();
    }

    public static class WordInfoBean implements Serializable {

        public String id;
        public String cn_tag;
        public String en_tag;
        public String image_url;
        public String audio_url;
        public String word;
        public List<PhoneticsBean> phonetics;
        public List<MeaningsBeanX> meanings;
        public List<SenetensesBean> senetenses;
        public List<RelatedWordsBean> related_words;
        public List<TensesBean> tenses;
        public List<DerivativesBean> derivatives;
        public List<PhrasesBean> phrases;
        public List<OxfordBean> oxford;
        public List<PhonicsBean> phonics;

        /**
         * Scalar fields print first, then list fields, each group in alphabetical key order rather
         * than declaration order. String values are placed inside quotes exactly as they are, with
         * no escaping, so a null String prints as "null" in quotes, while a null list prints as a
         * bare null. For example, word "run" with a null phonics list yields ,"word":"run" in the
         * first group and ,"phonics":null in the second.
         */
        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("{");
            sb.append("\"audio_url\":\"")
                    .append(audio_url).append('\"');
            sb.append(",\"cn_tag\":\"")
                    .append(cn_tag).append('\"');
            sb.append(",\"en_tag\":\"")
                    .append(en_tag).append('\"');
            sb.append(",\"id\":\"")
                    .append(id).append('\"');
            sb.append(",\"image_url\":\"")
                    .append(image_url).append('\"');
            sb.append(",\"word\":\"")
                    .append(word).append('\"');
            sb.append(",\"derivatives\":")
                    .append(derivatives);
            sb.append(",\"meanings\":")
                    .append(meanings);
            sb.append(",\"oxford\":")
                    .append(oxford);
            sb.append(",\"phonetics\":")
                    .append(phonetics);
            sb.append(",\"phonics\":")
                    .append(phonics);
            sb.append(",\"phrases\":")
                    .append(phrases);
            sb.append(",\"related_words\":")
                    .append(related_words);
            sb.append(",\"senetenses\":")
                    .append(senetenses);
            sb.append(",\"tenses\":")
                    .append(tenses);
            sb.append('}');
            return sb.toString();
        }

        public static class PhonicsBean implements Serializable {

            public String sound;
            public List<Integer> position;

            /**
             * position is rendered through the list's own toString, so sound "s" with positions 0
             * and 2 gives {"sound":"s","position":[0, 2]}, with a space after the comma inside the
             * brackets.
             */
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"sound\":\"")
                        .append(sound).append('\"');
                sb.append(",\"position\":")
                        .append(position);
                sb.append('}');
                return sb.toString();
            }
        }

        public static class PhoneticsBean implements Serializable {

            public String pos;
            public String phone;
            public String voice;

            /**
             * Keys print in the order phone, pos, voice, not in declaration order; phone "a", pos
             * "n" and voice "v" give {"phone":"a","pos":"n","voice":"v"}.
             */
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"phone\":\"")
                        .append(phone).append('\"');
                sb.append(",\"pos\":\"")
                        .append(pos).append('\"');
                sb.append(",\"voice\":\"")
                        .append(voice).append('\"');
                sb.append('}');
                return sb.toString();
            }
        }

        public static class RelatedWordsBean implements Serializable {

            public String image;
            public String word;
            public List<String> start;
            public List<String> end;
            public List<String> idioms;

            /**
             * String lists print their elements without quotes: a start list of "un" and "re"
             * shows as [un, re]. Keys print in the order image, word, end, idioms, start.
             */
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"image\":\"")
                        .append(image).append('\"');
                sb.append(",\"word\":\"")
                        .append(word).append('\"');
                sb.append(",\"end\":")
                        .append(end);
                sb.append(",\"idioms\":")
                        .append(idioms);
                sb.append(",\"start\":")
                        .append(start);
                sb.append('}');
                return sb.toString();
            }
        }

        public static class TensesBean implements Serializable {

            public int tense_type;
            public String word;

            /**
             * tense_type is an int, so it prints unquoted, for example
             * {"tense_type":2,"word":"ran"}, while word is quoted.
             */
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"tense_type\":")
                        .append(tense_type);
                sb.append(",\"word\":\"")
                        .append(word).append('\"');
                sb.append('}');
                return sb.toString();
            }
        }

        public static class SenetensesBean implements Serializable {

            public String id;
            public String sentence;
            public String meaning;
            public String source;
            public String audio_url;

            /**
             * All five fields are Strings and print quoted, in alphabetical order: audio_url, id,
             * meaning, sentence, source.
             */
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"audio_url\":\"")
                        .append(audio_url).append('\"');
                sb.append(",\"id\":\"")
                        .append(id).append('\"');
                sb.append(",\"meaning\":\"")
                        .append(meaning).append('\"');
                sb.append(",\"sentence\":\"")
                        .append(sentence).append('\"');
                sb.append(",\"source\":\"")
                        .append(source).append('\"');
                sb.append('}');
                return sb.toString();
            }
        }

        /**
         * Here meaning is a list of Strings, while DerivativesBean.MeaningsBean holds a single
         * String meaning; the two types are not interchangeable.
         */
        public static class MeaningsBeanX implements Serializable {

            public String pos;
            public List<String> meaning;

            /**
             * pos "v" with meanings "a" and "b" renders as {"pos":"v","meaning":[a, b]}; the list
             * elements have no quotes.
             */
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"pos\":\"")
                        .append(pos).append('\"');
                sb.append(",\"meaning\":")
                        .append(meaning);
                sb.append('}');
                return sb.toString();
            }
        }

        public static class DerivativesBean implements Serializable {

            public String word;
            public List<MeaningsBean> meanings;

            /**
             * The meanings list renders each element through MeaningsBean.toString, for example
             * {"word":"w","meanings":[{"meaning":"m","pos":"n"}, {"meaning":"k","pos":"v"}]}.
             */
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"word\":\"").append(word).append('\"');
                sb.append(",\"meanings\":").append(meanings);
                sb.append('}');
                return sb.toString();
            }

            public static class MeaningsBean implements Serializable {

                public String pos;
                public String meaning;

                /**
                 * Prints meaning before pos, the reverse of declaration order.
                 */
                @Override
                public String toString() {
                    final StringBuilder sb = new StringBuilder("{");
                    sb.append("\"meaning\":\"")
                            .append(meaning).append('\"');
                    sb.append(",\"pos\":\"")
                            .append(pos).append('\"');
                    sb.append('}');
                    return sb.toString();
                }
            }
        }

        public static class PhrasesBean implements Serializable {

            public String phrase;
            public List<String> meanings;

            /**
             * meanings is a String list, so its elements print without quotes, as in
             * {"phrase":"p","meanings":[x, y]}.
             */
            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"phrase\":\"")
                        .append(phrase).append('\"');
                sb.append(",\"meanings\":")
                        .append(meanings);
                sb.append('}');
                return sb.toString();
            }
        }

        /**
         * This is the deepest branch: each OxfordBean holds a pos_list, and each PosListBean holds
         * inf and meaning lists, so one call here renders three levels of objects.
         */
        public static class OxfordBean implements Serializable {

            public String word;
            public List<PosListBean> pos_list;

            @Override
            public String toString() {
                final StringBuilder sb = new StringBuilder("{");
                sb.append("\"word\":\"")
                        .append(word).append('\"');
                sb.append(",\"pos_list\":")
                        .append(pos_list);
                sb.append('}');
                return sb.toString();
            }

            public static class PosListBean implements Serializable {

                public List<InfBean> inf;
                public List<MeaningBean> meaning;
                public List<String> pos;

                /**
                 * inf and meaning render through the toString of InfBean and MeaningBean, while
                 * pos is a String list whose elements print unquoted.
                 */
                @Override
                public String toString() {
                    final StringBuilder sb = new StringBuilder("{");
                    sb.append("\"inf\":")
                            .append(inf);
                    sb.append(",\"meaning\":")
                            .append(meaning);
                    sb.append(",\"pos\":")
                            .append(pos);
                    sb.append('}');
                    return sb.toString();
                }

                public static class InfBean implements Serializable {

                    public String content;
                    public String type;

                    @Override
                    public String toString() {
                        final StringBuilder sb = new StringBuilder("{");
                        sb.append("\"content\":\"")
                                .append(content).append('\"');
                        sb.append(",\"type\":\"")
                                .append(type).append('\"');
                        sb.append('}');
                        return sb.toString();
                    }
                }

                public static class MeaningBean implements Serializable {

                    public String cn;
                    public String value;
                    public List<String> example;
                    public List<String> en;

                    /**
                     * Prints cn, value, en, example in that order, not in declaration order; the
                     * en and example lists print their elements without quotes.
                     */
                    @Override
                    public String toString() {
                        final StringBuilder sb = new StringBuilder("{");
                        sb.append("\"cn\":\"")
                                .append(cn).append('\"');
                        sb.append(",\"value\":\"")
                                .append(value).append('\"');
                        sb.append(",\"en\":")
                                .append(en);
                        sb.append(",\"example\":")
                                .append(example);
                        sb.append('}');
                        return sb.toString();
                    }
                }
            }
        }
    }
}
