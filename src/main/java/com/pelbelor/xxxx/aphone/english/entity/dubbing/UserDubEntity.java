/*
 * Serializable holder of one user dub. It holds a status, owner details, audio and video URLs,
 * score and star, ids, a title and image, and play, praise and comment counts. It has only public
 * fields.
 */
package com.pelbelor.xxxx.aphone.english.entity.dubbing;

import java.io.Serializable;

public class UserDubEntity implements Serializable {

    public int status;

    public String avatar_url;

    public String user_name;

    public String user_audio_url;

    public String user_video_url;

    public int score;

    public int star;

    public int module_id;

    public int catalog_id;

    public String title;

    public String image_url;

    public int material_id;

    public int add_user_id;

    public int play_count;

    public int dub_id;

    public String add_time_str;
    public int praise_count;
    public int comment_count;
}
