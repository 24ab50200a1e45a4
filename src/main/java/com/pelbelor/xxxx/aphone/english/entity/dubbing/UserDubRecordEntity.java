/*
 * Serializable dub record with the same fields as UserDubEntity except status. It has public
 * fields and no methods.
 */
package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import java.io.Serializable;

public class UserDubRecordEntity implements Serializable {

    public String avatar_url;

    public String user_name;

    /**
     * add_time_str and title default to empty strings, so they are non-null unless set to null
     * explicitly.
     */
    public String add_time_str = "";

    public String user_audio_url;

    public String user_video_url;

    public int score;

    public int star;

    public int module_id;

    public int catalog_id;

    public String title = "";

    public String image_url;

    public int material_id;

    public int add_user_id;

    public int play_count;

    public int dub_id;

    public int comment_count;

    public int praise_count;
}
