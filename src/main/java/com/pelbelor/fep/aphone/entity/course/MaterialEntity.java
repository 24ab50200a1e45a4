/*
 * Holds one learning material: title, image, audio, video and subtitle URLs with their ids, text
 * content, difficulty and the business, book and lesson it belongs to.
 */
package com.pelbelor.fep.aphone.entity.course;

import java.io.Serializable;

public class MaterialEntity implements Serializable {
    public int material_id;
    public String material_title;
    public String image_url;
    public String audio_url;
    public int audio_id;
    public int video_id;
    public String video_url;
    public String srt_url;
    public String remark;
    public String material_content;
    public int degree;
    public int business_id;
    public int book_id;
    public int lesson_id;


    /**
     * No-argument constructor, so the object can be built reflectively.
     */
    public MaterialEntity() {
    }
}
