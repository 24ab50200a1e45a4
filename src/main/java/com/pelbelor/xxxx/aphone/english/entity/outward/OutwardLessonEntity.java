/*
 * Describes one lesson row stored through the xUtils database layer, with its names, icons, colour
 * and progress counts.
 */
package com.pelbelor.xxxx.aphone.english.entity.outward;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;
import com.pelbelor.xxxx.aphone.OwnApplicationLike;

import java.io.Serializable;

/**
 * Description: 课程表对应实体
 */
public class OutwardLessonEntity implements Serializable {

    @Id
    public int _id;
    public int lesson_id;
    public String lesson_scene_img_url;
    public String lesson_chinese_name;
    public String lesson_english_name;
    public String lesson_lock_icon_url;
    public String lesson_unlock_icon_url;
    public int finish_period_count;
    public int total_period_count;
    public String lesson_color;
    public int source_type;

    /**
     * index and isLock are marked Transient, so they are kept in memory only and never written to
     * the table.
     */
    @Transient
    public int index;

    @Transient
    public boolean isLock ;

    public long user_id;

    /**
     * Stamps the row with the current user's id.
     */
    public OutwardLessonEntity() {
        user_id = OwnApplicationLike.getUserId();
    }

}
