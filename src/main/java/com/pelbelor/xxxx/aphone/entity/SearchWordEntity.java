/*
 * Holds one word lookup: resource and catalog ids, audio and image URLs, and English and Chinese
 * text.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;

/**
 * 查词的实体
 */
public class SearchWordEntity implements Serializable {
    public int material_id;//资源ID
    public String audio_url;//发音音频
    public String word_url;//动态图片
    public int catalog_id;//目录id
    public String text_en;
    public String text_cn;
}
