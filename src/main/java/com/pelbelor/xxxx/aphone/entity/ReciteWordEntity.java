/*
 * Study record for one word, text or lesson. It holds Chinese and English text, UK and US
 * phonetics with their audio URLs, images, sentence lists and book-position fields. sentence_text,
 * sentence_chinese_text and sentence_audio_url are separate lists, and nothing here keeps their
 * lengths equal. The no-arg constructor leaves every field at its default. The three-argument one
 * sets only the Chinese text, English text and audio URL. isSelect and isFromCollect are plain
 * flags stored alongside the data.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ReciteWordEntity implements Serializable {
    public int id;
    /**
     * 必背课文00000
     */
    public String type_name;
    /**
     * 中文
     */
    public String chinese_text;
    /**
     * 英文text
     */
    public String english_text;
    /**
     * 英音
     */
    public String phonetic_en;
    /**
     * This audio URL pairs with phonetic_en.
     */
    public String phonetic_en_url;
    /**
     * 美音
     */
    public String phonetic_am;
    /**
     * This audio URL pairs with phonetic_am.
     */
    public String phonetic_am_url;
    /**
     * 图片url
     */
    public String image_url;
    public String thumb_image_url;
    /**
     * 句子中文url
     */
    public String audio_url;
    /**
     *最重要为 501 重要501   为500 解锁500
     */
    public int if_importance;
    /**
     * 课时内容list
     * sentence_text[0]= “Lesson 35 ” sentence_text[1]=“ I got up at half past six.”
     * <p>
     * sentence_text[0]=“L35 I  -▮-  up at half past six.” sentence_text 从后台可以设定标示为“-▮-”   后台 需要处理 不填写-▮-为英文句子，填写为缺字功能
     */
    public ArrayList<String> sentence_text;
    /**
     * 课时内容 句子的中文
     */
    public ArrayList<String> sentence_chinese_text;
    /**
     * 课时内容句子的url
     */
    public ArrayList<String> sentence_audio_url;
    /**
     * This field is not included in toString.
     */
    public String cn_word_audio_url;
    /**
     * 课文下面的知识点列表
     */
    public ArrayList<String> knowledge_ids;
    /**
     * 知识点条数
     */
    public int word_count;
    /**
     *  材料id
     */
    public int material_id;
    /**
     *功能名称
     */
    public String business_name;
    /**
     *出版社id
     */
    public int or_id;

    /**
     * 年级
     */
    public int grade;
    /**
     * 册别 1上2下
     */
    public int volume;
    /**
     * 书本id
     */
    public int book_id;

    /**
     * This field is not included in toString.
     */
    public int if_collect;

    public String catalog_en_text;

    public int catalog_id;

    /**
     * Starts false explicitly and, unlike isFromCollect, appears in toString.
     */
    public boolean isSelect = false;
    /**
     * Defaults to false.
     */
    public boolean isFromCollect;

    public ReciteWordEntity() {
        super();
    }

    /**
     * Numeric fields stay 0, every other String and every list stays null, and isSelect stays
     * false.
     */
    public ReciteWordEntity(String chinese_text, String english_text, String audio_url) {
        super();
        this.chinese_text = chinese_text;
        this.english_text = english_text;
        this.audio_url = audio_url;
    }

    /**
     * Prints Strings in single quotes and lists through their own toString, so a null English text
     * shows as english_text='null'. cn_word_audio_url, word_count, volume, if_collect,
     * catalog_en_text, catalog_id and isFromCollect are not printed.
     */
    @Override
    public String toString() {
        return "ReciteWordEntity{" +
                "id=" + id +
                ", type_name='" + type_name + '\'' +
                ", chinese_text='" + chinese_text + '\'' +
                ", english_text='" + english_text + '\'' +
                ", phonetic_en='" + phonetic_en + '\'' +
                ", phonetic_en_url='" + phonetic_en_url + '\'' +
                ", phonetic_am='" + phonetic_am + '\'' +
                ", phonetic_am_url='" + phonetic_am_url + '\'' +
                ", image_url='" + image_url + '\'' +
                ", thumb_image_url='" + thumb_image_url + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", sentence_text=" + sentence_text +
                ", sentence_chinese_text=" + sentence_chinese_text +
                ", sentence_audio_url=" + sentence_audio_url +
                ", if_importance=" + if_importance +
                ", material_id=" + material_id +
                ", or_id=" + or_id +
                ", grade=" + grade +
                ", book_id=" + book_id +
                ", business_name='" + business_name + '\'' +
                ", knowledge_ids=" + knowledge_ids +
                ", isSelect=" + isSelect +
                '}';
    }
}
