package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * The AI-assistant courseware of an exercise book, and how many of its pages a user without the
 * book's membership may try.
 */
public class AIBookResourceEntity implements Serializable {
    public long courseware_id;
    public int free_page_count;
}
