/*
 * Holds a dictation_id, an if_right int and an image URL, all unset until assigned.
 */
package com.pelbelor.xxxx.aphone.chinese.entity;

public class ReqChineseWordAnswer {

    public int dictation_id;
    public int if_right;
    public String image_url;
}
