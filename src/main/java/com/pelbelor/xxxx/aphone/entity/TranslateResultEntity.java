/*
 * Holds a translation lookup, meaning the text, its result and a search count, plus nested shapes
 * for a detailed word result.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查词的实体
 */
public class TranslateResultEntity implements Serializable {
    public int id;//资源ID
    public String text;
    public String result;
    public int search_count;

    /**
     * Groups the word-form string lists that the nested result class reaches through its exchange
     * field.
     */
    public static class TranslateExchangeEntity {
        public List<String> word_er;
        public List<String> word_third;
        public List<String> word_est;
        public List<String> word_pl;
        public List<String> word_ing;
        public List<String> word_past;
        public List<String> word_done;
    }

    /**
     * Combines part-of-speech entries and form lists with American and English audio URLs and
     * phonetic text, plus Chinese and English text with their audio.
     */
    public static class BaiDuResult {
        public ArrayList<TranslatePartEntity> parts;
        public TranslateExchangeEntity exchange;
        public String american_audio_url;
        public String english_audio_url;
        public String english_phonogram;
        public String american_phonogram;

        public String chinese_text;
        public String english_text;

        public String english_text_audio_url;//短句音频
        public String chinese_text_audio_url;//短句音频

        public int word_id;

    }

    public static class TranslatePartEntity {
        public String speech_name;//词性
        public String speech_means;
    }

}
