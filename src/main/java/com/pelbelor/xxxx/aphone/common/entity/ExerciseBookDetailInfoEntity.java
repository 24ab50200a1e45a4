package com.pelbelor.xxxx.aphone.common.entity;

import java.io.Serializable;

/**
 * An exercise book opened in the AI assistant: its AI courseware, and whether the user holds the
 * book's membership.
 */
public class ExerciseBookDetailInfoEntity implements Serializable {
    public AIBookResourceEntity ai_book_resource;
    public int is_vip;
}
