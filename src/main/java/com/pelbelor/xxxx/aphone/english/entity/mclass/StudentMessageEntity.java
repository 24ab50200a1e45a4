/*
 * Serializable message holder. It holds an id, a type, sender details, gold, a time, content,
 * request info, an image, a handling status, an expiry int, and dynamic image and audio ids and
 * URLs.
 */
package com.pelbelor.xxxx.aphone.english.entity.mclass;

import java.io.Serializable;

public class StudentMessageEntity implements Serializable {

    public int id;

    /**
     * 消息类型
     */
    public int type;

    public String avatar_url;

    public int gold;

    public String add_time_str;

    public String message_content;

    public String request_info;

    public String request_user_name;

    public String image_url;

    public int do_with_status;

    public long dynamic_image_id;

    public String dynamic_image_url;

    public long dynamic_audio_id;

    public String dynamic_audio_url;
    /**
     * 是否过期
     */
    public int if_expire;
}
