/*
 * Serializable ranking row: uid, image, name, star and gold values, PK result and counts, class
 * id, praise info, type and sort position.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

import java.io.Serializable;

public class StudentRankEntity implements Serializable {

    public long uid;

    public String image_url;

    public String user_name;

    public int star_count;

    public int gold_value;

    public String pk_result;

    public int pk_win_count;

    public int pk_lost_count;

    public int pk_draw_count;

    public int class_id;

    public int praise_count;

    public int if_has_praise;

    public int type;

    public int sort;
}
