/*
 * Holds one vocabulary entry: the word with its Chinese text, image, audio, British and American
 * phonetics, and lists of example sentences with their Chinese text and audio URLs.
 */
package com.pelbelor.xxxx.aphone.english.entity.zhltime;

import java.io.Serializable;
import java.util.List;

public class ZHLWordListEntity implements Serializable {
    public String type_name;//类型名称
    public String chapter_name;//章节名称
    public String english_text;//英文文本
    public String chinese_text;//中文文本
    public String image_url;//图片地址
    public String audio_url;//音频地址
    public String phonetic_en;//英式音标
    public String phonetic_am;//美式音标
    public List<String> sentence_text;//句子
    public List<String> sentence_chinese_text;//句子对应中文
    public List<String> sentence_audio_url;
}
