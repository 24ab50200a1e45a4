/*
 * Holds one dub homework item in public fields: the content text, audio and video ids with their
 * URLs, an srt URL, score, remark, the material, module and catalog ids, the catalog's English and
 * Chinese text, a cover image, degree and oral coefficient.
 */
package com.pelbelor.xxxx.aphone.entity;

import java.io.Serializable;


public class DubHomeworkEntity implements Serializable{

    public String content;
    public int audio_id;
    public String audio_url;
    public int score;
    public int video_id;
    public String video_url;
    public String srt_url;
    public String remark;
    public int dub_id;

    public int material_id;
    public int module_id;
    public int catalog_id;

    public String catalog_en_text;
    public String catalog_zh_text;

    public String cover_image_url;
    public int cover_image_id;

    public int degree;
    public int oral_coefficient;

    public DubHomeworkEntity() {
    }
}
