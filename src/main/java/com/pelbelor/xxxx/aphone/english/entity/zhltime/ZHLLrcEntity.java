/*
 * Holds the parsed lrc of a picture book: a list of pages, each with its audio clips, its images
 * and its sections, where a section carries a sentence, its translation and the timed, boxed words
 * in it. Only getters are declared, so whatever parses the JSON fills the fields. Any list stays
 * null unless parsing sets it, so callers should check before iterating.
 */
package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import java.io.Serializable;
import java.util.List;

/**
 * The lrc file of a picture book zip: its pages (audio clips, images and timed sentences) and its
 * word list. Field names are the JSON keys.
 */
public class ZHLLrcEntity implements Serializable {

    private List<PagesBean> pages;
    /**
     * The book's own word list, separate from the per-section words held in SectionsBean.
     */
    private List<ZHLWordListEntity> words;

    public List<PagesBean> getPages() {
        return pages;
    }

    public List<ZHLWordListEntity> getWords() {
        return words;
    }

    public static class PagesBean implements Serializable {
        /**
         * Kept as a String here, while the audio, image and word beans hold page_number as an int,
         * so matching a page to its clips needs a conversion.
         */
        private String page_number;
        private List<AudioListBean> audio_list;
        private List<ImageResourceBean> image_resource;
        private List<SectionsBean> sections;

        public String getPage_number() {
            return page_number;
        }

        public List<AudioListBean> getAudio_list() {
            return audio_list;
        }

        public List<ImageResourceBean> getImage_resource() {
            return image_resource;
        }

        public List<SectionsBean> getSections() {
            return sections;
        }

        /**
         * One audio clip, tagged with the page it belongs to.
         */
        public static class AudioListBean implements Serializable {
            private int page_number;
            private String audio_url;

            public int getPage_number() {
                return page_number;
            }

            public String getAudio_url() {
                return audio_url;
            }
        }

        /**
         * One image, tagged with the page it belongs to.
         */
        public static class ImageResourceBean implements Serializable {
            private int page_number;
            private String image_url;

            public int getPage_number() {
                return page_number;
            }

            public String getImage_url() {
                return image_url;
            }
        }

        /**
         * One sentence of a page; section_sequence is a String, so ordering by it needs parsing.
         */
        public static class SectionsBean implements Serializable {
            private String section_sequence;
            private String text;
            private String translate;
            private List<WordsBean> words;

            public String getSection_sequence() {
                return section_sequence;
            }

            public String getText() {
                return text;
            }

            public String getTranslate() {
                return translate;
            }

            public List<WordsBean> getWords() {
                return words;
            }

            /**
             * One word of a sentence with its cue times and its box on the page.
             */
            public static class WordsBean implements Serializable {
                private String word_sequence;
                private String word_text;
                /**
                 * Both cue values are strings, so a caller must parse them before comparing them
                 * with a playback position.
                 */
                private String cue_start_ms;
                private String cue_end_ms;
                private int page_number;
                /**
                 * left, top, width and height give the word's rectangle as ints; the right edge is
                 * left + width, e.g. 40 + 120 = 160.
                 */
                private int left;
                private int top;
                private int width;
                private int height;

                public String getWord_sequence() {
                    return word_sequence;
                }

                public String getWord_text() {
                    return word_text;
                }

                public String getCue_start_ms() {
                    return cue_start_ms;
                }

                public String getCue_end_ms() {
                    return cue_end_ms;
                }

                public int getPage_number() {
                    return page_number;
                }

                public int getLeft() {
                    return left;
                }

                public int getTop() {
                    return top;
                }

                public int getWidth() {
                    return width;
                }

                public int getHeight() {
                    return height;
                }
            }
        }
    }
}
