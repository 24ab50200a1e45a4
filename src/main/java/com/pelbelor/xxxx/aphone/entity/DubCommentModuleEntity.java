/*
 * One dubbing comment card: its id and content text.
 */
package com.pelbelor.xxxx.aphone.entity;

/**
 * @brief 配音评论card
 */

public class DubCommentModuleEntity {
    public String content;
    public int id;
}
