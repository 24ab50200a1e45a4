/*
 * Describes one course catalog entry with English and Chinese titles, lock and study status, play
 * count, score, time spent and sort order.
 */
package com.pelbelor.fep.aphone.entity.course;

import java.io.Serializable;

public class CourseCatalogEntity implements Serializable {
    public String catalog_en_text;
    public String catalog_zh_text;
    public int catalog_id;
    public int homework_id;
    public int lock;
    public String image_url;
    public int play_count;// 播放次数
    public int score;
    public int study_status;
    public int course_type;
    /**
     * This field is final and fixed at 60 * 60 = 3600 for every instance, so nothing can change
     * it.
     */
    public final int must_finish_time = 60 * 60;
    public int spend_time;
    public int sort;

    public CourseCatalogEntity() {
    }

    /**
     * Sets only the Chinese title and the id; every other field keeps its default (0 or null).
     */
    public CourseCatalogEntity(String catalog_zh_text, int catalog_id) {
        this.catalog_zh_text = catalog_zh_text;
        this.catalog_id = catalog_id;
    }
}
