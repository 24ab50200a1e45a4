/*
 * Serializable ranking entry for one classmate, holding gold, uid, avatar, name, duration and
 * praise counters, with no methods.
 */
package com.pelbelor.xxxx.aphone.personal.entity;

import java.io.Serializable;

public class ClassmateRankEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    public int gold_value;
    public int uid;
    public String image_url;
    public String user_name;
    public int duration;
    public int praise_count;
    public int if_has_praise;
}
